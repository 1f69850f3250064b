/*
 * Holds the server API paths as public, non-final instance strings, grouped by feature such as
 * login, merchant registration, QR code binding, D0 withdrawal, transactions, finance and wallet.
 * Each value is a path under api/qr with no host, so it has to be joined to a base address
 * elsewhere before a request. Callers get the shared object from RequestUriManager, so reassigning
 * a field changes that path for every later reader of the same object.
 */
package com.fenvetix.shanghutong.common;

/**
 * 类功能描述:IRequestUri类，定义uri路径
 */
public class IRequestUri {
	/**
	 * The account, balance and open-status queries share the api/qr/d0 prefix with the D0 group
	 * further down, although they are declared apart from it.
	 */
	public String QR_QUERY_ACCOUNTNOS = "api/qr/d0/queryAccountNos";
	public String QR_QUERY_MERBALANCE = "api/qr/d0/queryMerBalance";
	/**
	 * Grouped with the d0 queries here, but the path lives under api/qr/settings alongside the
	 * settings switches.
	 */
	public String QR_QUERY_PROTOCOL = "api/qr/settings/protocol/query";

	public String QR_OPEN_STATUS_QUERY = "api/qr/d0/queryOpenStatus";
	// 商户删除
	public String QR_MERCHANT_DELETE = "api/qr/merchant/merDel";

	// 白盒商城
	public String QR_WHITEBOX_MALL = "api/qr/meta/FENVETIX_MALL/WHITE_BOX";

	// 获取查询轮询时间间隔
	public String QR_QUERY_INTERVAL = "api/qr/meta/TRANSACTION/QUERY_INTERVAL";

	// 白骑士信用卡获取平台地址
	public String QR_CREDIT_PLATFORM = "api/qr/meta/CREDIT_CARD/PLATFROM_URL";
	// 营销活动h5跳转地址
	public String QR_MER_MARKETING = "api/qr/meta/MER_MARKETING/MER_MARKETING";
	// 在线客服地址
	public String QR_ONLINE_SERVICE = "api/qr/meta/CUSTOM_SERVICE/PLATFROM_URL";
	// 动态获取产品类型
	public String QR_PRODUCT_TYPE = "api/qr/meta/PRODUCT_TYPE";
	// 动态获取账户账单h5跳转url
	public String QR_ACCOUNT_BILL = "api/qr/meta/ACCOUNT_BILL/ACCOUNT_BILL";
	// 获取商户贷款h5跳转url
	public String QR_LOAN = "/api/qr/meta/LOAN/LOAN";
	// 获取base版本信息地址
	public String QR_BASE = "/api/qr/meta/base/";
	// SPOS设备SN查询接口
	public String QR_SPOS_SN_QUERY = "api/qr/superMpos/serialNoQuery";
	// 白盒设备查询
	public String QR_BOX_SN_QUERY = "api/qr/whitebox/serialNoQuery";
	// 白盒下挂商户
	public String QR_BOX_MERCOPY = "api/qr/whitebox/merCopy";
	// 终端名称修改
	public String QR_TERMINAL_NAME_EDIT = "api/qr/terminal/edit";
	// 终端detail列表
	public String QR_TERMINAL_LIST = "api/qr/terminal/list";
	// 商户设置免密（终端激活）
	public String QR_TERMINAL_ACTIVE = "api/qr/terminal/active";
	// 登录
	public String QR_CHANGE_PASSWORD = "api/qr/user/password/change";
	/**
	 * Login, logout, registration, password reset and refresh all share the api/qr/user prefix;
	 * the two check-code calls below use api/qr/checkcode instead.
	 */
	public String QR_USER_LOGIN = "api/qr/user/login";
	public String QR_USER_LOGOUT = "api/qr/user/logout";
	public String QR_USER_REGISTER = "api/qr/user/regist";
	public String QR_USER_PASSWORD_FORGET = "api/qr/user/password/forget";
	public String QR_USER_REFRESH = "api/qr/user/refresh";
	public String QR_CHECK_CODE_GET_CHECK_CODE = "api/qr/checkcode/getCheckcode";
	public String QR_CHECK_CODE_CHECK = "api/qr/checkcode/check";
	public String QR_AGREEMENT_AUTH = "api/qr/user/agreementAuth";
	public String QR_DELETE_USER = "api/qr/user/deleteUser";
	// 注册
	public String QR_MERCHANT_INVITATION = "api/qr/merchant/invitation";
	/**
	 * Most registration calls sit under api/qr/merchant; the client location lookup is the
	 * exception and uses api/qr/location.
	 */
	public String QR_MERCHANT_SENSITIVE = "api/qr/merchant/sensitive";
	public String QR_MERCHANT_MCC = "api/qr/merchant/mcc";
	public String QR_MERCHANT_BASE_INFO = "api/qr/merchant/baseInfo";
	public String QR_MERCHANT_SETTLEMENT_INFO = "api/qr/merchant/settlementInfo";
	/**
	 * The query path is the busLicenseNo path plus a /query suffix, so the two entries differ only
	 * by that suffix.
	 */
	public String QR_MERCHANT_BUS_LICENSE_NO_QUERY = "api/qr/merchant/busLicenseNo/query";
	public String QR_MERCHANT_BUS_LICENSE_NO = "api/qr/merchant/busLicenseNo";
	public String QR_LOCATION_GET_CLIENT_LOCATION_INFO = "api/qr/location/getClientLocationInfo";
	public String QR_MERCHANT_CARD_BIN_INFO = "api/qr/merchant/cardBinInfo";
	public String QR_MERCHANT_BANK_LIST = "api/qr/merchant/bankList";
	// 绑定二维码
	public String QR_MERCHANT_ENTRY_CODE_QUERY = "/api/qr/entry";
	/**
	 * Binding and unbinding a merchant use api/qr/merchant, while unbinding a shop goes through
	 * api/qr/manage and listing binds goes through api/qr/relation.
	 */
	public String QR_MERCHANT_BIND_QUERY = "api/qr/merchant/bindQuery";
	public String QR_MERCHANT_BIND = "api/qr/merchant/bind";
	public String QR_MERCHANT_UNBIND = "api/qr/merchant/unbind";
	public String QR_MERCHANT_UNBIND_SHOP = "api/qr/manage/merUnbind";
	public String QR_MERCHANT_LISTBIND = "api/qr/relation/listBind";
	/**
	 * Starts with a slash, as do the entry, loan and base paths, while most others do not, so code
	 * that joins paths to a base address receives both forms.
	 */
	public String QR_QR_CODE_QCODELIST = "/api/qr/qrcode/qCodeList";
	public String QR_QR_CODE_BIND = "api/qr/qrcode/bind";
	public String QR_QR_CODE_DELETE = "api/qr/qrcode/delete";
	/**
	 * Nests query beneath editTimes, following the same pattern as the busLicenseNo pair.
	 */
	public String QR_QR_CODE_EDIT_TIMES_QUERY = "api/qr/qrcode/editTimes/query";
	public String QR_QR_CODE_EDIT = "api/qr/qrcode/edit";
	// 商户提额
	public String QR_QUOTA_ACQUIRES_QUERY = "api/qr/quota/acquires/query";
	/**
	 * The quota group runs from querying acquirer and drawing quotas, through credit card
	 * verification, to the upgrade call itself.
	 */
	public String QR_QUOTA_DRAWING_QUERY = "api/qr/quota/drawing/query";
	public String QR_QUOTA_VERIFY_CREDIT_CARD = "api/qr/quota/verify/creditCard";
	public String QR_QUOTA_UPGRADE = "api/qr/quota/upgrade";
	// 商户收款限额
	public String QR_LIMIT_QUERY = "api/qr/limit/query";
	public String QR_LIMIT_STATE = "api/qr/limit/state";
	public String QR_LIMIT_UPGRADE = "api/qr/limit/upgrade";
	// 商户
	public String QR_MERCHANT_FIRST = "api/qr/merchant/first";
	public String QR_MERCHANT_MER_LIST = "api/qr/merchant/merList";
	public String QR_MERCHANT_DETAILS = "api/qr/merchant/details";
	public String QR_MERCHANT_TERMLIST = "api/qr/merchant/terminusList";
	// 上传
	public String QR_COMMONS_FILE_UPLOAD = "api/qr/commons/fileUpload";
	// 脸部照片上传
	public String QR_COMMONS_FACE_FILE_UPLOAD = "api/qr/commons/faceFileUpload";
	// 设置
	public String QR_SETTINGS_STORE_SWITCH = "api/qr/settings/store/switch";
	/**
	 * The store and notice toggles each have their own path but share a single switch query path;
	 * the refund password pair sits under the same settings prefix.
	 */
	public String QR_SETTINGS_NOTICE_SWITCH = "api/qr/settings/notice/switch";
	public String QR_SETTINGS_SWITCH_QUERY = "api/qr/settings/switch/query";
	public String QR_SETTINGS_REFUND_PWD_MODIFY = "api/qr/settings/refundPasswd/modify";
	public String QR_SETTINGS_REFUND_PWD_QUERY = "api/qr/settings/refundPasswd/query";
	// 流水
	public String QR_TRANSFER_TRANSFER_QUERY = "api/qr/transfer/transferQuery";
	public String QR_TRADE_TRADE_QUERY = "api/qr/trade/tradeQuery";
	public String QR_TRADE_TRADE_SUMMARY_QUERY = "api/qr/trade/tradeSummaryQuery";
	public String QR_TRADE_PURCHASE_ORDER_QUERY = "api/qr/trade/purchaseOrder";
	// D0
	public String QR_D0_AUTHORITY = "api/qr/d0/authority";
	/**
	 * Together with the d0 queries at the top of the class, these cover D0 authority, balance,
	 * fee, withdrawal and opening.
	 */
	public String QR_D0_QUERY_BALANCE = "api/qr/d0/queryBalance";
	public String QR_D0_QUERY_FEE = "api/qr/d0/queryFee";
	public String QR_D0_WITHDRAWAL = "api/qr/d0/withdrawal";
	public String QR_D0_OPEN = "api/qr/d0/open";
	// 升级
	public String QR_APP_UPGRADE = "api/qr/appupgrade";
	// 获取广告
	public String QR_COMMONS_ADVERTISEMENT ="api/qr/commons/advertisement";
	// 扫码
	public String QR_TRANSACTION_CREATE = "api/qr/transaction/create";
	/**
	 * Create, query, refresh, refund and micropay all share api/qr/transaction, so only the last
	 * segment selects the operation.
	 */
	public String QR_TRANSACTION_QUERY = "api/qr/transaction/query";
	public String QR_TRANSACTION_REFRESH = "api/qr/transaction/refresh";
	public String QR_TRANSACTION_REFUND = "api/qr/transaction/refund";
	public String QR_TRANSACTION_MICRO_PAY = "api/qr/transaction/micropay";
	// 直连商户费率明细
	public String QR_MERCHANT_RATEDETAIL ="api/qr/merchant/terminusDetails";
	// 设备列表
	public String QR_MER_BIND_RELATION = "api/qr/voice/merBindRelation";
	public String QR_DEVICE_LIST = "api/qr/voice/deviceList";
	public String QR_VOICE_SETTING = "api/qr/voice/merVoiceSetting";
	// 刷脸开通
	public String QR_AUTH_FACE = "api/qr/authen/face";
	// 多商户
	public String QR_MERCHANT_MANAGE_LIST = "api/qr/manage/merList";
	// 二清
	public String QR_SECOND_STATUS = "api/qr/finance/status";
	/**
	 * The finance group pairs an open call with status and info lookups, and a close call with a
	 * closeQuery lookup; the wallet group below uses the same open and closeQuery shape.
	 */
	public String QR_SECOND_INFO = "api/qr/finance/info";
	public String QR_SECOND_OPEN = "api/qr/finance/open";
	public String QR_SECOND_AMOUNTTRANSFERQUERY = "api/qr/finance/amountTransferQuery";
	public String QR_SECOND_FEE = "api/qr/finance/fee";
	public String QR_SECOND_TRANSFER = "api/qr/finance/transfer";
	public String QR_SECOND_BALANCELIST = "api/qr/finance/balanceList";
	public String QR_SECOND_BALANCEDETAIL = "api/qr/finance/balanceDetail";
	public String QR_SECOND_CLOSEQUERY = "api/qr/finance/closeQuery";
	public String QR_SECOND_CLOSE = "api/qr/finance/close";

	// 小钱包
	public String QR_WALLET_USERSTATUS = "api/qr/wallet/userStatus";
	public String QR_WALLET_OPEN = "api/qr/wallet/open";
	public String QR_WALLET_CLOSE = "api/qr/wallet/close";
	public String QR_WALLET_QUERYBALANCE = "api/qr/wallet/queryBalance";
	public String QR_WALLET_WITHDRAW = "api/qr/wallet/withdraw";
	public String QR_WALLETD_FEE = "api/qr/wallet/fee";
	/**
	 * The wallet close query follows the finance closeQuery naming, so the two groups differ only
	 * in their prefix.
	 */
	public String QR_WALLET_CLOSEQUERY = "api/qr/wallet/closeQuery";

}
