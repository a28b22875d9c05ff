package com.zenmelia.dbdoctor.finals;

/**
 * 数据请求标记
 */
public interface RequestCodeSet {

	/** 登陆 */
	String RQ_LOGIN = "rq_login";

	/** 用户注册 */
	String RQ_USER_REGISTER = "rq_user_register";

	/** 获取手机验证码 */
	String RQ_SEND_MOBILE_VERIFICATION_CODE = "rq_send_mobile_verification_code";

	/** 验证手机验证码 */
	String RQ_CHECK_MOBILE_VERIFICATION_CODE = "rq_check_mobile_verification_code";

	/** 忘记密码 */
	String RQ_FORGET_PSWD = "rq_forget_pswd";

	/** 修改密码 */
	String RQ_MODIFY_PSWD = "rq_modify_pswd";

	/** 获取医院列表 */
	String RQ_GET_HOSPITAL_LIST = "rq_get_hospital_list";

	/** 获取职位列表 */
	String RQ_GET_POSITION_LIST = "rq_get_position_list";
	
	/** 获取用户信息 */
	String RQ_GET_USER_INFO = "rq_get_user_info";
	
	/** 获取问诊价格 */
	String RQ_GET_ADVISE_PRICE = "rq_get_advise_price";
	
	/** 设置问诊价格 */
	String RQ_SET_ADVISE_PRICE = "rq_set_advise_price";
	
	/** 获取问诊时间 */
	String RQ_GET_ADVISE_TIME = "rq_get_advise_time";
	
	/** 设置问诊时间 */
	String RQ_SET_ADVISE_TIME = "rq_set_advise_time";
	
	/** 编辑用户信息 */
	String RQ_EDIT_USER_INFO= "rq_edit_user_info";
	
	/** 提交认证资料 */
	String RQ_DOCTOR_RZ= "rq_doctor_rz";

	/** 地区列表 */
	String RQ_GET_AREA_LIST = "rq_get_area_list";
	
	/** 获取排班日期列表 */
	String RQ_GET_PAIBAN_LIST = "rq_get_paiban_list";
	
	/** 换班 */
	String RQ_CHANG_ORDER = "rq_chang_order";
	
	/** 提醒 */
	String RQ_REMIND = "rq_remind";

	/** 获取预约列表 */
	String RQ_GET_ADVISE_LIST = "rq_get_advise_list";
	
	/** 获取预约详情 */
	String RQ_GET_ADVISE_INFO = "rq_get_advise_info";


	/** 获取历史预约列表 */
	String RQ_GET_HISTORY_ADVISE_LIST = "rq_get_history_advise_list";

	/** 获取协议 */
	String RQ_GET_AGREEMENT = "rq_get_agreement";
	
	/** 获取患者列表 */
	String RQ_GET_MY_PATIENT_LIST = "rq_get_my_patient_list";
	
	/** 获取患者信息 */
	String RQ_GET_PATIENT_INFO = "rq_get_patient_info";
	
	/** 获取检验报告列表 */
	String RQ_GET_RESULT_LIST = "rq_get_result_list";
	
	/** 获取检验报告详情 */
	String RQ_GET_RESULT_INFO = "rq_get_result_info";
	
	/** 发送即时消息 */
	String RQ_SEND_MESSAGE = "rq_send_message";
	
	/** 获取即时消息 */
	String RQ_GET_MESSAGE_LIST = "rq_get_message_list";
	
	/** 获取跟患者的即时消息记录 */
	String RQ_GET_PATIENT_MESSAGE_LIST = "rq_get_patient_message_list";
	
}
