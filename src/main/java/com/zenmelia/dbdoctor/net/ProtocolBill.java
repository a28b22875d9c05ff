/*
 * Client side of the server's bean and method interface. Each public method names a request code,
 * a bean, a method and the expected reply type, and passes its fields as name and value pairs to
 * request. request merges those pairs over the screen's common parameters, drops null values, and
 * sends a plain post or, if any file remains, an upload. It records the request on the screen
 * before starting it. Reply types are either a single model class or ArrayList with an element
 * class. Endpoints that return nothing useful still pass String so the reply can be parsed.
 */
package com.zenmelia.dbdoctor.net;

import com.zenmelia.dbdoctor.activity.BaseVolleyActivity;
import com.zenmelia.dbdoctor.finals.AppConfig;
import com.zenmelia.dbdoctor.finals.RequestCodeSet;
import com.zenmelia.dbdoctor.model.AppoinementDetailModel;
import com.zenmelia.dbdoctor.model.AppointmentModel;
import com.zenmelia.dbdoctor.model.AreaModel;
import com.zenmelia.dbdoctor.model.ConsultModel;
import com.zenmelia.dbdoctor.model.HospitalModel;
import com.zenmelia.dbdoctor.model.MessageModel;
import com.zenmelia.dbdoctor.model.PatientDetailModel;
import com.zenmelia.dbdoctor.model.PatientModel;
import com.zenmelia.dbdoctor.model.PositionModel;
import com.zenmelia.dbdoctor.model.PriceModel;
import com.zenmelia.dbdoctor.model.ProtocolModel;
import com.zenmelia.dbdoctor.model.TestDetailModel;
import com.zenmelia.dbdoctor.model.TestModel;
import com.zenmelia.dbdoctor.model.TimeModel;
import com.zenmelia.dbdoctor.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 接口请求: 每个方法组装一次请求 (公共参数 + 自己的参数) 并发出, 结果回到页面的 onTaskSuccess/onTaskFail。
 * 值为 null 的参数和文件不发送 (Volley 的表单编码遇到 null 会抛异常)。服务端按 methodName 分派。
 */
public class ProtocolBill {

    /**
     * 组装并发出请求。带文件时用 "upload", 否则 "post"; 无返回数据的接口也给出 String 类型, 以便解析。
     *
     * @param cls     返回类型, 列表时为 ArrayList
     * @param element 列表元素类型, 非列表时为 null
     * @param files   文件参数 (字段名, 本地路径, ...), 没有时为 null
     * @param params  参数 (字段名, 值, ...)
     */
    private static void request(BaseVolleyActivity act, String requestCode, String beanName, String methodName,
            Class cls, Class element, String[] files, String... params) {
        RequestConfig config = new RequestConfig();
        // Copied so that removing nulls below never changes the map that getBaseData returned.
        HashMap<String, String> data = new HashMap<String, String>(act.getBaseData(requestCode, beanName, methodName));
        // params must come in pairs, and an odd count throws ArrayIndexOutOfBoundsException.
        // Because these puts come after the common data, a method's own field overrides a common
        // field with the same name. For example, ("username","a","userpswd","b") is read at i=0
        // and i=2.
        for (int i = 0; i < params.length; i += 2) {
            data.put(params[i], params[i + 1]);
        }
        HashMap<String, String> fileMap = new HashMap<String, String>();
        // files may be null, and the loop then adds nothing. The pairing rule is the same as for
        // params.
        for (int i = 0; files != null && i < files.length; i += 2) {
            fileMap.put(files[i], files[i + 1]);
        }
        // 公共参数 (如取不到的 imei) 同样去掉 null
        data.values().removeAll(Collections.singleton(null));
        fileMap.values().removeAll(Collections.singleton(null));
        // Decided after nulls are removed, so a call whose file arguments are all null goes out as
        // a plain "post".
        config.setMethod(fileMap.isEmpty() ? "post" : "upload");
        config.setWebAddress(AppConfig.HEAD_URL);
        config.setData(data);
        config.setFiles(fileMap);
        config.setCls(cls);
        config.setElement(element);
        config.setRequestCode(requestCode);
        BaseRequest request = new BaseRequest(act, config);
        // Added before start so the screen's list already holds the request when its callbacks or
        // onStop run.
        act.baseRequest_list.add(request);
        request.start(act);
    }

    /**
     * Only packs varargs into an array, so call sites read as name and path pairs, kept apart from
     * the text params.
     */
    private static String[] files(String... files) {
        return files;
    }

    /** 登录 */
    public static void userLogin(BaseVolleyActivity act, String username, String userpswd) {
        // The reply is parsed as one UserModel.
        request(act, RequestCodeSet.RQ_LOGIN, "userBean", "userLogin", UserModel.class, null, null,
                "username", username, "userpswd", userpswd);
    }

    /** 获取手机验证码, type: 1 注册, 3 忘记密码 */
    public static void sendMobileVerificationCode(BaseVolleyActivity act, String username, String type) {
        // type is passed through as given, with 1 for registration and 3 for a forgotten password.
        request(act, RequestCodeSet.RQ_SEND_MOBILE_VERIFICATION_CODE, "userBean", "sendMobileVerificationCode",
                String.class, null, null, "username", username, "type", type);
    }

    /** 验证手机验证码 */
    public static void checkMobileVerificationCode(BaseVolleyActivity act, String username, String verificationcode,
            String type) {
        request(act, RequestCodeSet.RQ_CHECK_MOBILE_VERIFICATION_CODE, "userBean", "checkMobileVerificationCode",
                String.class, null, null, "username", username, "verificationcode", verificationcode, "type", type);
    }

    /** 忘记密码 */
    public static void forgetPSWD(BaseVolleyActivity act, String username, String verificationcode, String userpswd,
            String userpswd1) {
        // Both password fields are sent as given, and any comparison between them is left to the
        // server.
        request(act, RequestCodeSet.RQ_FORGET_PSWD, "userBean", "forgetPSWD", String.class, null, null,
                "username", username, "verificationcode", verificationcode, "userpswd", userpswd,
                "userpswd1", userpswd1);
    }

    /** 用户注册, 认证资料 (两张照片, 证号, 角色) 可为 null */
    public static void userRegister(BaseVolleyActivity act, String username, String userpswd, String userpswd1,
            String provinceid, String cityid, String positionid, String hospitalid, String usersex, String age,
            String userrealname, String cardimg, String licenseimg, String headimg, String descr,
            String doctorlicense, String otherhospital, String userrole, String deviceid) {
        // Each image argument is a local file path sent under its own field name. If all three are
        // null the call is a plain post. The remaining nulls among the text fields are dropped, as
        // for every call.
        request(act, RequestCodeSet.RQ_USER_REGISTER, "userBean", "userRegister", String.class, null,
                files("cardimg", cardimg, "licenseimg", licenseimg, "headimg", headimg),
                "username", username, "userpswd", userpswd, "userpswd1", userpswd1, "provinceid", provinceid,
                "cityid", cityid, "positionid", positionid, "hospitalid", hospitalid, "usersex", usersex,
                "age", age, "userrealname", userrealname, "descr", descr, "doctorlicense", doctorlicense,
                "otherhospital", otherhospital, "userrole", userrole, "deviceid", deviceid);
    }

    /** 修改密码 */
    public static void modifyPSWD(BaseVolleyActivity act, String userid, String userpswd, String userpswd1,
            String olduserpswd) {
        request(act, RequestCodeSet.RQ_MODIFY_PSWD, "userBean", "modifyPSWD", String.class, null, null,
                "userid", userid, "userpswd", userpswd, "userpswd1", userpswd1, "olduserpswd", olduserpswd);
    }

    /** 获取用户信息 */
    public static void getUserInfo(BaseVolleyActivity act, String userid) {
        // Same reply type as login, but looked up by userid with no password.
        request(act, RequestCodeSet.RQ_GET_USER_INFO, "userBean", "getUserInfo", UserModel.class, null, null,
                "userid", userid);
    }

    /** 编辑用户信息, 头像可为 null */
    public static void editUserInfo(BaseVolleyActivity act, String provinceid, String cityid, String positionid,
            String hospitalid, String usersex, String userrealname, String headimg, String age, String descr,
            String otherhospital, String userid) {
        // Sent as an upload only when headimg is a non-null path.
        request(act, RequestCodeSet.RQ_EDIT_USER_INFO, "userBean", "editUserInfo", String.class, null,
                files("headimg", headimg), "provinceid", provinceid, "cityid", cityid, "positionid", positionid,
                "hospitalid", hospitalid, "usersex", usersex, "userrealname", userrealname, "age", age,
                "descr", descr, "otherhospital", otherhospital, "userid", userid);
    }

    /** 提交认证资料 */
    public static void doctorRz(BaseVolleyActivity act, String cardimg, String licenseimg, String doctorlicense,
            String userid, String userrole) {
        // Both images are optional here too. With both null, only the text fields go out, as a
        // post.
        request(act, RequestCodeSet.RQ_DOCTOR_RZ, "userBean", "doctorRz", String.class, null,
                files("cardimg", cardimg, "licenseimg", licenseimg), "doctorlicense", doctorlicense,
                "userid", userid, "userrole", userrole);
    }

    /** 地区列表, type: 2 省, 3 市 (pid 为省的 id) */
    public static void getAreaList(BaseVolleyActivity act, String type, String pid) {
        // The reply is a list of AreaModel. For provinces pid is usually null and is then left out
        // of the request.
        request(act, RequestCodeSet.RQ_GET_AREA_LIST, "baseBean", "getAreaList", ArrayList.class, AreaModel.class,
                null, "type", type, "pid", pid);
    }

    /** 医院列表 */
    public static void getHospitalList(BaseVolleyActivity act, String cityid, String provinceid) {
        request(act, RequestCodeSet.RQ_GET_HOSPITAL_LIST, "baseBean", "getHospitalList", ArrayList.class,
                HospitalModel.class, null, "cityid", cityid, "provinceid", provinceid);
    }

    /** 职称列表 */
    public static void getPositionList(BaseVolleyActivity act) {
        // No fields of its own, so only the common parameters are sent.
        request(act, RequestCodeSet.RQ_GET_POSITION_LIST, "baseBean", "getPositionList", ArrayList.class,
                PositionModel.class, null);
    }

    /** 医生协议 */
    public static void getAgreement(BaseVolleyActivity act) {
        // The reply is a single ProtocolModel, not a list.
        request(act, RequestCodeSet.RQ_GET_AGREEMENT, "baseBean", "getAgreement", ProtocolModel.class, null, null);
    }

    /** 我的患者 */
    public static void getMyPatientList(BaseVolleyActivity act, String userid) {
        // Parsed as one PatientModel rather than as an ArrayList, unlike the other list endpoints.
        request(act, RequestCodeSet.RQ_GET_MY_PATIENT_LIST, "patientBean", "getMyPatientList", PatientModel.class,
                null, null, "userid", userid);
    }

    /** 患者信息 */
    public static void getPatientInfo(BaseVolleyActivity act, String userid, String patientid) {
        request(act, RequestCodeSet.RQ_GET_PATIENT_INFO, "patientBean", "getPatientInfo", PatientDetailModel.class,
                null, null, "userid", userid, "patientid", patientid);
    }

    /** 测评结果列表 */
    public static void getResultList(BaseVolleyActivity act, String patientid) {
        // The reply is a list of TestModel for one patient.
        request(act, RequestCodeSet.RQ_GET_RESULT_LIST, "patientBean", "getResultList", ArrayList.class,
                TestModel.class, null, "patientid", patientid);
    }

    /** 测评结果详情 */
    public static void getResultInfo(BaseVolleyActivity act, String patientid, String result, String questionnaireid) {
        // One result is chosen by patient, result and questionnaire together.
        request(act, RequestCodeSet.RQ_GET_RESULT_INFO, "patientBean", "getResultInfo", TestDetailModel.class, null,
                null, "patientid", patientid, "result", result, "questionnaireid", questionnaireid);
    }

    /** 新预约列表 */
    public static void getAdviseList(BaseVolleyActivity act, String userid, String page, String pagesize) {
        // page and pagesize are passed as strings and are not checked here.
        request(act, RequestCodeSet.RQ_GET_ADVISE_LIST, "adviseBean", "getAdviseList", ArrayList.class,
                AppointmentModel.class, null, "userid", userid, "page", page, "pagesize", pagesize);
    }

    /** 预约详情 */
    public static void getAdviseInfo(BaseVolleyActivity act, String adviseid) {
        // The reply is a single AppoinementDetailModel.
        request(act, RequestCodeSet.RQ_GET_ADVISE_INFO, "adviseBean", "getAdviseInfo", AppoinementDetailModel.class,
                null, null, "adviseid", adviseid);
    }

    /** 换班 */
    public static void changOrder(BaseVolleyActivity act, String userid, String adviseid) {
        // No useful reply data, so String is given only to let the reply parse.
        request(act, RequestCodeSet.RQ_CHANG_ORDER, "adviseBean", "changOrder", String.class, null, null,
                "userid", userid, "adviseid", adviseid);
    }

    /** 历史通话, orderdate: yyyy, yyyy-M 或 yyyy-M-d */
    public static void getHistoryAdviseList(BaseVolleyActivity act, String userid, String orderdate, String page,
            String pagesize) {
        // The granularity of the date filter follows the orderdate format: year, month or day.
        request(act, RequestCodeSet.RQ_GET_HISTORY_ADVISE_LIST, "adviseBean", "getHistoryAdviseList",
                ArrayList.class, AppointmentModel.class, null, "userid", userid, "orderdate", orderdate,
                "page", page, "pagesize", pagesize);
    }

    /** 提醒患者 */
    public static void remind(BaseVolleyActivity act, String userid, String patientid) {
        // The reply is parsed as String only.
        request(act, RequestCodeSet.RQ_REMIND, "adviseBean", "remind", String.class, null, null,
                "userid", userid, "patientid", patientid);
    }

    /** 排班日期列表, orderdate: yyyy-M */
    public static void getPaibanList(BaseVolleyActivity act, String userid, String orderdate) {
        // The reply is a list of plain strings, one per scheduled date.
        request(act, RequestCodeSet.RQ_GET_PAIBAN_LIST, "adviseBean", "getPaibanList", ArrayList.class, String.class,
                null, "userid", userid, "orderdate", orderdate);
    }

    /** 某天的问诊时段, orderdate: yyyy-M-d */
    public static void getAdviseTime(BaseVolleyActivity act, String userid, String orderdate) {
        // The reply is a list of TimeModel for the given day.
        request(act, RequestCodeSet.RQ_GET_ADVISE_TIME, "adviseBean", "getAdviseTime", ArrayList.class,
                TimeModel.class, null, "userid", userid, "orderdate", orderdate);
    }

    /** 设置某天的问诊时段, timetype 为逗号分隔的时段, 可为 null (全部删除) */
    public static void setAdviseTime(BaseVolleyActivity act, String userid, String orderdate, String timetype) {
        // A null timetype is dropped from the request, so the server receives no timetype field at
        // all.
        request(act, RequestCodeSet.RQ_SET_ADVISE_TIME, "adviseBean", "setAdviseTime", String.class, null, null,
                "userid", userid, "orderdate", orderdate, "timetype", timetype);
    }

    /** 问诊价格和联系电话 */
    public static void getAdvisePrice(BaseVolleyActivity act, String userid) {
        // The reply is one PriceModel holding the price, mobile and telephone.
        request(act, RequestCodeSet.RQ_GET_ADVISE_PRICE, "adviseBean", "getAdvisePrice", PriceModel.class, null, null,
                "userid", userid);
    }

    /** 设置问诊价格和联系电话, telephone: 区号-号码 */
    public static void setAdvisePrice(BaseVolleyActivity act, String userid, String price, String mobile,
            String telephone) {
        // The three values are sent as strings, unchanged.
        request(act, RequestCodeSet.RQ_SET_ADVISE_PRICE, "adviseBean", "setAdvisePrice", String.class, null, null,
                "userid", userid, "price", price, "mobile", mobile, "telephone", telephone);
    }

    /** 会话列表 */
    public static void getPatientMessageList(BaseVolleyActivity act, String userid, String page, String pagesize) {
        // The reply is a list of ConsultModel, paged by page and pagesize.
        request(act, RequestCodeSet.RQ_GET_PATIENT_MESSAGE_LIST, "messageBean", "getPatientMessageList",
                ArrayList.class, ConsultModel.class, null, "userid", userid, "page", page, "pagesize", pagesize);
    }

    /** 与某人的消息记录 (最新的 pagesize 条) */
    public static void getMessageList(BaseVolleyActivity act, String touser, String userid, String page,
            String pagesize) {
        // Both sides of the conversation are sent: touser and userid.
        request(act, RequestCodeSet.RQ_GET_MESSAGE_LIST, "messageBean", "getMessageList", ArrayList.class,
                MessageModel.class, null, "touser", touser, "userid", userid, "page", page, "pagesize", pagesize);
    }

    /** 发送消息, messagetype: 1 文字, 2 图片 (spicurl), 4 语音 (ypurl, yplength 秒) */
    public static void sendMessage(BaseVolleyActivity act, String ypurl, String spicurl, String fromuser,
            String touser, String messagetype, String content, String yplength) {
        // A text message has both file paths null and goes out as a post. An image or voice
        // message sets one path and becomes an upload.
        request(act, RequestCodeSet.RQ_SEND_MESSAGE, "messageBean", "sendMessage", String.class, null,
                files("ypurl", ypurl, "spicurl", spicurl), "fromuser", fromuser, "touser", touser,
                "messagetype", messagetype, "content", content, "yplength", yplength);
    }
}
