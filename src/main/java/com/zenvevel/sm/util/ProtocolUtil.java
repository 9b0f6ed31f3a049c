/*
 * Holds the endpoint addresses and integer request tags used by the app, and builds JSON request
 * bodies by joining strings by hand. Most builders start with a clientInfo object. That object is
 * made from the caller's clientPramas fragment followed by Common.longitude and Common.latitude,
 * which are read at call time, so each body carries whatever location Common holds at that moment.
 * Some builders add a data object or top-level fields after clientInfo. No JSON library builds the
 * output. Values not passed through escapeJson are copied in as they are, and some parameters are
 * copied in as raw JSON fragments, so callers must supply text that is already valid in that
 * position.
 */
package com.zenvevel.sm.util;

import android.util.Log;

import com.zenvevel.sm.Common;

import org.json.JSONObject;

/**
 * Every member is static, so this class works as a plain namespace. It extends Common, but the
 * builders still name Common.longitude, Common.latitude and Common.isEmpty explicitly, which keeps
 * it clear where that shared state lives.
 */
public class ProtocolUtil  extends Common{
	/**
	 * Unlike the other endpoints, this field and the next are not final. Any code can reassign
	 * them at runtime, and later readers will see the new value.
	 */
	public static String urlaliyunPhotoInfoFileUpload = "https://api.newapp.example/common/upload.json";
	public static String urlaliyunPhotoInfoFileupdate = "https://custadv.example/custuserimg/update.json";
	/**
	 * Root for the relative paths that follow. Each derived constant is joined once, when the
	 * class initialises. Changing this root therefore moves every "urlBase +" endpoint together,
	 * while the absolute addresses further down stay unaffected.
	 */
	public static final String urlBase = "https://www.palm-shop.example/palm/";
	/**
	 * Separate root on port 80 that is not derived from urlBase. No constant in this class is
	 * built on it.
	 */
	public static final String urlResBase = "http://www.palm-shop.example:80/";
/**
 * From here to urlProductDetail, each endpoint is a relative path joined to urlBase. The one
 * exception is urlResetCaptcha1 on the next line, which is a full absolute address.
 */
public static final String urlCheckSupply = urlBase + "supplier/entry";
public static final String urlResetCaptcha1 = "https://custadv.example/1/user/checkResetCaptcha.json";
public static final String urlProducts = urlBase + "product/list";
public static final String urlShops = urlBase + "product/shoplist";
public static final String urlAllShops = urlBase + "shop/listAll";
public static final String urlSecondType = urlBase + "product/category";
/**
 * Ends with a query key and an equals sign. The caller must append the guide type value directly,
 * as urlOperateTip + value, and must encode it if it can hold reserved URL characters.
 */
public static final String urlOperateTip = urlBase + "guide/detail?guideType=";
public static final String urlMain = urlBase + "index";
public static final String urlLife = urlBase + "life/list";
public static final String urlLifeDetail = urlBase + "life/detail";
public static final String urlPublishLifeInfo = urlBase + "life/create";
	public static final String urlRegist = urlBase + "user/register";
	public static final String urlShopList = urlBase + "shop/list";
	public static final String urlShopDetail = urlBase + "shop/detail";
	public static final String urlShopDiscount = urlBase + "shop/discount";
	public static final String urlShopAbout = urlBase + "shop/about";
	public static final String urlChangePrice = urlBase + "shop/changePrice";
	public static final String urlProductStore = urlBase + "shop/productBase";
	public static final String urlProductManage = urlBase + "shop/productManage";
	public static final String urlAddProToStore = urlBase + "shop/addProductBase";
	public static final String urlSuggestPro = urlBase + "shop/productRecommend";
	public static final String urlShopUp = urlBase + "shop/addProduct";
	public static final String urlShopDown = urlBase + "shop/reduceProduct";
	public static final String urlShopDel = urlBase + "shop/reduceProductBase";
	public static final String urlGetCode = urlBase + "user/identify";
	public static final String urlPhoneFind = urlBase + "user/reset/cellphone";
	public static final String urlEmailFind = urlBase + "user/reset/email";
	public static final String urlChangePass = urlBase + "user/reset";
	public static final String urlUpdateVersion = urlBase+"checkVersion";
	public static final String urlSubmitPros = urlBase + "order/create";
	public static final String urlOpenShop = urlBase + "shop/create";
	public static final String urlProductDetail = urlBase + "product/detail";

	/**
	 * Absolute endpoints on separate hosts, independent of urlBase. In this block and the larger
	 * one below, several names hold the same address text. Editing one of those constants does not
	 * change its twins.
	 */
	public static final String CustCollectList = "https://custadv.example/custinfo/getInfoListAndRemarksByType.json";
	public static final String CustCollectNoteList = "https://custadv.example/custinfo/getCollectInfoListByTypePage.json";
	public static final String CustCollectmenuList = "https://custadv.example/custcollect/get_AllMyCollectCustRecipeListByMapPage.json";
	public static final String FriendnoteList = "https://custadv.example/custinfo/getInfoListAndRemarksByTypePage.json";
	public static final String FriendsMenuList = "https://custadv.example/custrecipe/get_AllCustRecipeListByMapPage.json";
	public static final String MenuInfo = "https://custadv.example/custrecipe/getCustRecipeDetailByMap.json";
	/**
	 * The String codes "1", "2" and "3" here and in SERVER_ERR and TIME_OUT form one set of string
	 * status codes. Because they are Strings, compare them with equals rather than ==. They are
	 * separate from the int NETWORK_STATUS_* values that follow.
	 */
	public static final String NETWORK_NOT_AVAILABLE = "1";
	/**
	 * Int connection states 0, 1 and 2. They use some of the same digits as the string codes above
	 * but have a different type, so the two sets cannot be mixed in one comparison.
	 */
	public static final int NETWORK_STATUS_IS_GPRS = 2;
	public static final int NETWORK_STATUS_IS_WIFI = 1;
	public static final int NETWORK_STATUS_NOT_AVAILABLE = 0;
	/**
	 * Integer tags for telling requests apart, listed by name rather than by value. No builder in
	 * this class takes a tag, so pairing a tag with a URL constant and a body builder is left to
	 * the caller.
	 */
	public static final int POST_AD_AGENT = 67;
	public static final int POST_AD_CONSEMER = 65;
	public static final int POST_AD_MERCHANT = 66;
	public static final int POST_AD_SPLASH = 68;
	public static final int POST_AGENT_HOME_PRODUCT = 70;
	public static final int POST_AddProToStore = 23;
	public static final int POST_CUXIAO_DETAIL = 64;
	public static final int POST_CUXIAO_LIST = 63;
	public static final int POST_ChangePass = 14;
	public static final int POST_ChangePrice = 17;
	public static final int POST_CheckSupply = 13;
	public static final int POST_DELIST_INFO = 62;
	public static final int POST_EmailFind = 28;
	public static final int POST_FEAST_PRODUCTLIST = 74;
	public static final int POST_GetCode = 22;
	public static final int POST_Life = 24;
	public static final int POST_LifeDetail = 25;
	public static final int POST_Login = 4;
	public static final int POST_MAIN = 1;
	public static final int POST_NEW_TIME = 59;
	public static final int POST_NEW_ZAN = 60;
	public static final int POST_NEW_ZHGGWC = 61;
	public static final int POST_OpenShop = 8;
	public static final int POST_OperateTip = 29;
	public static final int POST_PAYMENT_QRCODE = 71;
	public static final int POST_PUBLISHLIFE = 31;
	public static final int POST_PhoneFind = 27;
	public static final int POST_ProductDetail = 6;
	public static final int POST_ProductManage = 16;
	public static final int POST_ProductSearch = 7;
	public static final int POST_ProductStore = 15;
	public static final int POST_Products = 5;
	public static final int POST_Regist = 3;
	public static final int POST_SecondType = 2;
	public static final int POST_ShopAbout = 12;
	public static final int POST_ShopDel = 21;
	public static final int POST_ShopDetail = 10;
	public static final int POST_ShopDiscount = 11;
	public static final int POST_ShopDown = 20;
	public static final int POST_ShopList = 9;
	public static final int POST_ShopUp = 19;
	public static final int POST_Shops = 18;
	public static final int POST_SubmitPros = 30;
	public static final int POST_SuggestPro = 26;
	public static final int POST_UPDATEVERSION = 24;
	public static final int POST_UPDATE_VERSION = 32;
	public static final int POST_URLADDMERCHANTADDRESS = 33;
	public static final int POST_URLADDUSERADDRESS = 6;
	public static final int POST_URLAGENTFILEUPLOAD = 34;
	public static final int POST_URLAGENTFILEUPLOAD2 = 50;
	public static final int POST_URLAGENTPRODUCTCODECHECK = 43;
	public static final int POST_URLAGENTSEARCH = 30;
	public static final int POST_URLAGENTSUPDATECOOR = 42;
	public static final int POST_URLCHANGPASSWORD = 9;
	public static final int POST_URLCHECKCAPTCHA = 2;
	public static final int POST_URLCONFIG = 58;
	public static final int POST_URLCOVERUPLOAD = 31;
	public static final int POST_URLEDITMERCHANTADDRESS = 34;
	public static final int POST_URLEMPLOYEESATTENDANCEDETAIL = 52;
	public static final int POST_URLEMPLOYEESATTENDANCEDETAIL2 = 53;
	public static final int POST_URLEXECUTEVIST = 48;
	public static final int POST_URLEXECUTEVISTRESULT = 49;
	public static final int POST_URLFACTORYFILEUPLOAD = 40;
	public static final int POST_URLFACTORYGETDEALERS = 54;
	public static final int POST_URLFACTORYGETDEALERS2 = 55;
	public static final int POST_URLFACTORYGETDEALERS3 = 56;
	public static final int POST_URLFEEDBACK = 16;
	public static final int POST_URLFINDALLWORKER = 37;
	public static final int POST_URLGETADDRESS = 56;
	public static final int POST_URLGETCODEMESSAGE = 1;
	public static final int POST_URLGOHOME = 10;
	public static final int POST_URLHOTSEARCH = 19;
	public static final int POST_URLINFOFILEUPLOAD = 36;
	public static final int POST_URLINFRIEND = 57;
	public static final int POST_URLLOGIN = 4;
	public static final int POST_URLLOGOUT = 22;
	public static final int POST_URLMAPSHOP = 12;
	public static final int POST_URLMEMBERUPGRADE = 17;
	public static final int POST_URLMERCHANTSBYAGENTUSER = 38;
	public static final int POST_URLMERCHANTTYPE = 13;
	public static final int POST_URLMERCHANTUPDATECOOR = 41;
	public static final int POST_URLNEARSHOPS = 11;
	public static final int POST_URLNEARSHOPS2 = 47;
	public static final int POST_URLPRODUCTAGENTMAP = 28;
	public static final int POST_URLPRODUCTCODE = 69;
	public static final int POST_URLPRODUCTCODECHECK = 32;
	public static final int POST_URLPRODUCTGETHOTSEARCH = 27;
	public static final int POST_URLPRODUCTINDEX = 25;
	public static final int POST_URLPRODUCTMERCHANTLIST = 33;
	public static final int POST_URLPRODUCTNEARAGENT = 26;
	public static final int POST_URLPRODUCTSEARCH = 29;
	public static final int POST_URLPUSHMSG = 18;
	public static final int POST_URLQUERYFACTORYS = 44;
	public static final int POST_URLQUERYMERCHANTADDRESS = 35;
	public static final int POST_URLQUERYPRODUCT = 14;
	public static final int POST_URLQUERYSHOPS = 15;
	public static final int POST_URLQUERYUSERADDRESS = 5;
	public static final int POST_URLREGISTER = 3;
	public static final int POST_URLREGISTERFILEUPLOAD = 23;
	public static final int POST_URLREGISTRATIONS = 45;
	public static final int POST_URLREMOVEMERCHANTADDRESS = 35;
	public static final int POST_URLREMOVEUSERADDRESS = 8;
	public static final int POST_URLRESETCAPTCHA = 20;
	public static final int POST_URLRESETPWD = 21;
	public static final int POST_URLSAVEMERCHANTEMPLOYEE = 39;
	public static final int POST_URLSTOREVISITTIME = 46;
	public static final int POST_URLSTOREVISITTIME2 = 51;
	public static final int POST_URLUPDATEUSERADDRESS = 7;
	public static final int POST_WECHAT_PAY_REQ = 72;
	public static final int POST_WECHAT_PAY_REQ2 = 720;
	public static final int POST_WECHAT_PAY_RESULT_QUERY = 73;
	public static final int POST_WECHAT_PAY_RESULT_QUERY2 = 730;
	public static final String SERVER_ERR = "2";
	public static final String TIME_OUT = "3";
	/**
	 * More absolute endpoints, listed alphabetically by field name. As in the earlier block, some
	 * names share identical address text, and each constant is independent.
	 */
	public static final String getMerchantProductDetail = "https://custadv.example/1/product/getMerchantProductDetail.json";
	public static final boolean isAndroidLogOn = false;
	public static final String menuList = "https://custadv.example/custrecipe/get_AllCustRecipeListByMapPage.json";
	public static final String myMenuDel = "https://custadv.example/custrecipe/del.json";
	public static final String myMenuList = "https://custadv.example/custrecipe/get_CustRecipeListByMapPage.json";
	public static final String mynoteList = "https://custadv.example/custinfo/get_CustInfoListByMapPage.json";
	public static final String mynotedel = "https://custadv.example/custinfo/del.json";
	public static final String mytopicsList = "https://custadv.example/custinfo/get_CustInfoListByMapPage.json";
	public static final String noteInfo = "https://custadv.example/custinfo/getInfoListAndRemarksByType.json";
	public static final String noteList = "https://custadv.example/custinfo/getInfoListAndRemarksByType.json";
	public static final String noteListfy = "https://custadv.example/custinfo/getInfoListByTypePage.json";
	public static final String notecoll = "https://custadv.example/custcollect/add.json";
	public static final String notedel = "https://custadv.example/custcollect/del.json";
	public static final String remakermore = "https://custadv.example/custproductremark/get_CustProductRemarkListByMapPage.json";
	public static final String urlAddMerchantAddress = "https://mcadv.example/mc/1/user/addUserAddress.json";
	public static final String urlAddUserAddress = "https://custadv.example/1/user/addUserAddress.json";
	public static final String urlAddress = "https://custadv.example/1/index/home.json";
	public static final String urlAgentCheckoutStore = "https://agentadv.example/agentvist/update4checkOut.json";
	public static final String urlAgentCheckoutStore2 = "https://agentadv.example/agentvist/update.json";
	public static final String urlAgentClientQuery = "https://agentadv.example/agentvist/get_AgentVistListByMap4BscHistory.json";
	public static final String urlAgentExecuteVist = "https://agentadv.example/agentvist/get_AgentVistListByMap4Bsc4bfgj.json";
	public static final String urlAgentFileUpload = "https://agentadv.example/common/upload.json";
	public static final String urlAgentGetMcOrderByIdByMap = "https://agentadv.example/mcorder/getMcOrderByIdByMap.json";
	public static final String urlAgentGetMcOrderListByMap = "https://agentadv.example/mcorder/getMcOrderListByMap.json";
	public static final String urlAgentGetStatisticalProductMap = "https://agentadv.example/mcorder/getStatisticalProductMap.json";
	public static final String urlAgentLoginLog = "https://agentadv.example/agentvist/androidlog.json";
	public static final String urlAgentProductCodeCheck = "https://agentadv.example/product/codeCheck.json";
	public static final String urlAgentProductIndexMeassage = "https://agentadv.example/agenthotsearch/queryAgentPushMsg.json";
	public static final String urlAgentRegistration = "https://agentadv.example/agentattend/add.json";
	public static final String urlAgentSaleManAttendPunchCardPageHome = "https://agentadv.example/agentattend/addAgentSalesAttend.json";
	public static final String urlAgentSearch = "https://mcadv.example/mc/1/product/nearAgent.json";
	public static final String urlAgentStoreChoose = "https://agentadv.example/agentvist/get_AgentVistListByMap4searchAll.json";
	public static final String urlAgentStoreChooseMakeTrue = "https://agentadv.example/agentvist/update4checkOut.json";
	public static final String urlAgentVistDetails2 = "https://agentadv.example/agentvistitem/findById4bsc4detail.json";
	public static final String urlAgentgetDealers = "https://agentadv.example/merchanttype/get_AllMerchantTypeListByMap.json";
	public static final String urlAgentsUpdateCoor = "https://agentadv.example/agents/updateCoor.json";
	public static final String urlAndroidUpdate = "https://custadv.example/1/index/androidUpdate.json";
	public static final String urlCcsgInfo = "https://custadv.example/custnews/getNewsListAndRemarksByType.json";
	public static final String urlCcsgMore = "https://custadv.example/custnews/getNewsListAndRemarks.json";
	public static final String urlChangPassword = "https://custadv.example/1/user/chgPwd.json";
	public static final String urlCheckCaptcha = "https://custadv.example/1/user/checkCaptcha.json";
	public static final String urlClientManagement = "https://factoryadv.example/factoryapp/getAllMerchantCustByMap.json";
	public static final String urlClientManagementCompany = "https://factoryadv.example/factoryapp/getAllSubFactoryListByMap.json";
	public static final String urlClientManagementSaleMan = "https://factoryadv.example/factoryuser/getSalesmanListByMap.json";
	public static final String urlClientManagementSelect = "https://factoryadv.example/factoryapp/getAllMerchantCustByMap.json";
	public static final String urlClientManagementallocationSaleManSucceed = "https://factoryadv.example/agentusermerchant/assigneFactorySalesman.json";
	public static final String urlClientVisitQuerymap = "https://factoryadv.example/factoryvist/get_FactoryVistListByMap4searchAll4vist.json";
	public static final String urlCombin = "https://custadv.example/mcpromotion/get_McPromotionListByMapPage.json";
	public static final String urlCombin2 = "https://custadv.example//mcpromotion/get_McPromotionListByMapPage.json";
	public static final String urlCombininfo = "https://custadv.example//mcpromotion/get_McPromotionListByMap.json";
	public static final String urlCoverUpload = "https://mcadv.example/mc/1/merchant/coverUpload.json";
	public static final String urlCustorCompileteData = "https://custadv.example/1/user/getCustInfo.json";
	public static final String urlCustorSaveCompileteData = "https://custadv.example/1/user/saveCustInfo.json";
	public static final String urlDistInfo = "https://custadv.example/1//user/getDistInfo.json";
	public static final String urlEditMerchantAddress = "https://mcadv.example/mc/1/user/editUserAddress.json";
	public static final String urlEmployeesatTendanceDetail = "https://agentadv.example/agentattend/get_AgentAttendListByMap.json";
	public static final String urlEmployeesatTendanceLoad = "https://agentadv.example/agentvist/get_AgentVistListByMap4searchAll.json";
	public static final String urlEmployeesatTendancePost = "https://agentadv.example/agentvistitem/get_AgentVistItemListByMap4Check.json";
	public static final String urlExecuteVist = "https://agentadv.example/agentvist/get_AgentVistListByMap4searchAll.json";
	public static final String urlExecuteVistUpdate = "https://agentadv.example/agentvist/update.json";
	public static final String urlFactoryCheckoutStore = "https://factoryadv.example/factoryvist/update4xszy8checkIn.json";
	public static final String urlFactoryClientQuery = "https://factoryadv.example/factoryvist/get_FactoryVistListByMap4workerList.json";
	public static final String urlFactoryDealerimportantQuery = "https://factoryadv.example/agent/getAgentInfoByName.json";
	public static final String urlFactoryEmployeesatTendanceDetail = "https://factoryadv.example/factoryattend/get_FactoryAttendListByMap.json";
	public static final String urlFactoryEmployeesatTendanceLoad = "https://factoryadv.example/factoryvist/get_FactoryVistListByMap4searchAll.json";
	public static final String urlFactoryEmployeesatTendancePost = "https://factoryadv.example/factoryvistitem/get_FactoryVistItemListByMap4Check.json";
	public static final String urlFactoryExecuteVist = "https://factoryadv.example/factoryvist/get_FactoryVistListByMap4searchAll.json";
	public static final String urlFactoryExecuteVistUpdate = "https://factoryadv.example/factoryvist/update.json";
	public static final String urlFactoryFileUpload = "https://factoryadv.example/common/upload.json";
	public static final String urlFactoryProductIndexMeassage = "https://factoryadv.example/factoryapp/queryFactoryPushMsg.json";
	public static final String urlFactoryVistDetails = "https://factoryadv.example/factoryvistitem/get_FactoryVistItemListByMap.json";
	public static final String urlFactoryVistDetails2 = "https://factoryadv.example/factoryvistitem/findById.json";
	public static final String urlFactorygetDealers = "https://factoryadv.example/factoryapp/getAgentCustByMap.json";
	public static final String urlFactorygetDealersDelete = "https://factoryadv.example/factoryusermerchant/remove.json";
	public static final String urlFactorygetDealersDeleteAll = "https://factoryadv.example/factoryusermerchant/removeRoute.json";
	public static final String urlFactorygetDealersMaketrue = "https://factoryadv.example/factoryusermerchant/add.json";
	public static final String urlFactorygetZjStoreList = "https://factoryadv.example/factoryusermerchant/get_FactoryUserMerchantListByMap.json";
	public static final String urlFactorysalemanWorkplan = "https://factoryadv.example/factoryvist/get_FactoryVistListByMap4Index.json";
	public static final String urlFeedback = "https://custadv.example/1/index/feedback.json";
	public static final String urlFindAllWorker = "https://agentadv.example/agentworker/findAllWorker.json";
	public static final String urlFriendsMore = "https://custadv.example//custuserfriends/get_CustUserFriendsListByMapPageToMap.json";
	public static final String urlGetAllproviceandcitys = "https://factoryadv.example/location/get_LocationListByMap.json";
	public static final String urlGetCodeMessage = "https://custadv.example/1/user/captcha.json";
	public static final String urlGoHome = "https://custadv.example/1/index/home.json";
	public static final String urlHotSearch = "https://custadv.example/1/index/getHotSearch.json";
	public static final String urlHotSearch2 = "https://agentadv.example/agenthotsearch/get_AgentHotSearchListByMap.json";
	public static final String urlInfoFileUpload = "https://custadv.example/1/info/fileUpload.json";
	public static final String urlLogin = "https://custadv.example/1/user/login.json";
	public static final String urlLogin2 = "https://agentadv.example/appLogin.json";
	public static final String urlLoginFactory = "https://factoryadv.example/appLogin.json";
	public static final String urlLoginMerchant = "https://mcadv.example/mc/1/user/login.json";
	public static final String urlLogout = "https://custadv.example/1/user/logout.json";
	public static final String urlMapShop = "https://custadv.example/1/merchant/map.json";
	public static final String urlMemberUpgrade = "https://custadv.example/1/user/upgrade.json";
	public static final String urlMerchantStoreSelect = "https://agentadv.example/merchant/getAllMerchantForMap.json";
	public static final String urlMerchantType = "https://custadv.example/1/merchant/merchantType.json";
	public static final String urlMerchantUpdateCoor = "https://mcadv.example/mc/1/merchant/updateCoor.json";
	public static final String urlMerchantsByAgentUser = "https://agentadv.example/merchant/get_MerchantsByAgentUser2.json";
	public static final String urlMyGoodsDistribute = "https://factoryadv.example/factoryproduct/getMerchantByProductId.json";
	public static final String urlMyInvition = "https://custadv.example/1/user/findCustInviteHis.json";
	public static final String urlMyShopsDistributeBusiness = "https://factoryadv.example/merchanttype/get_AllMerchantTypeListByMap.json";
	public static final String urlMyShopsDistributeMap = "https://factoryadv.example/factoryproduct/getMerchantByProductId.json";
	public static final String urlMyWorksPlan = "https://agentadv.example/agentvist/get_AgentVistListByMap4Index.json";
	public static final String urlNearShops = "https://custadv.example/1/merchant/list.json";
	public static final String urlNewGoHome = "https://custadv.example/custinfo/get_CustInfoListAndRemarksMapByMap2.json";
	public static final String urlNewMemberUpgrade = "https://custadv.example/1/user/upgrade_new.json";
	public static final String urlNewTime = "https://custadv.example/custinfo/getCalendarWeather.json";
	public static final String urlProductAgentMap = "https://mcadv.example/mc/1/product/map.json";
	public static final String urlProductCode = "https://mcadv.example/mc/1/agent/getAgentProductByQrCode.json";
	public static final String urlProductCodeCheck = "https://mcadv.example/mc/1/product/codeCheck.json";
	public static final String urlProductGetHotSearch = "https://mcadv.example/mc/1/product/getHotSearch.json";
	public static final String urlProductIndex = "https://mcadv.example/mc/1/product/index.json";
	public static final String urlProductIndexMeassage = "https://mcadv.example/mc/1/merchant/queryMcPushMsg.json";
	public static final String urlProductMerchantList = "https://custadv.example/1/product/merchantList.json";
	public static final String urlProductNearAgent = "https://mcadv.example/mc/1/product/nearAgent.json";
	public static final String urlProductSearch = "https://mcadv.example/mc/1/product/search.json";
	public static final String urlPushMsg = "https://custadv.example/1/index/getPushMsg.json";
	public static final String urlQueryMerchantAddress = "https://mcadv.example/mc/1/user/queryUserAddress.json";
	public static final String urlQueryProducts = "https://custadv.example/1/product/list.json";
	public static final String urlQueryProducts2 = "https://agentadv.example/product/productSearch4home.json";
	public static final String urlQueryShops = "https://custadv.example/1/merchant/list.json";
	public static final String urlQueryUserAddress = "https://custadv.example/1/user/queryUserAddress.json";
	public static final String urlQueryfactory = "https://agentadv.example/factoryapp/get_FactorysByName.json";
	public static final String urlRegister = "https://custadv.example/1/user/register.json";
	public static final String urlRegisterFileUpload = "https://mcadv.example/mc/1/user/registerFileUpload.json";
	public static final String urlRegistration = "https://agentadv.example/agentattend/add.json";
	public static final String urlRemoveMerchantAddress = "https://mcadv.example/mc/1/user/removeUserAddress.json";
	public static final String urlRemoveUserAddress = "https://custadv.example/1/user/removeUserAddress.json";
	public static final String urlResetCaptcha = "https://custadv.example/1/user/resetCaptcha.json";
	public static final String urlResetPwd = "https://custadv.example/1/user/resetPwd.json";
	public static final String urlSaleManAttendPunchCardPageHome = "https://factoryadv.example/factoryattend/addAttendPunch.json";
	public static final String urlSaveMerchantEmployee = "https://agentadv.example/merchant/saveMerchantEmployee.json";
	public static final String urlSelectMemberEarnings = "https://custadv.example/1/user/findCustomerRag.json";
	public static final String urlStoreVisitTime = "https://agentadv.example/agentvist/get_AgentVistListByMap.json";
	public static final String urlStoreVisitTrue = "https://agentadv.example/agentvist/add.json";
	public static final String urlUpdateMemberHistoryList = "https://custadv.example/1/user/findUpgradeHis.json";
	public static final String urlUpdateUserAddress = "https://custadv.example/1/user/editUserAddress.json";
	public static final String urlWorkPlanStoreType = "https://factoryadv.example/merchanttype/get_AllMerchantTypeListByMap.json";
	public static final String urldeleteMyWorksPlan = "https://agentadv.example/agentvist/del.json";
	public static final String urlfactoryMyWorksPlan = "https://factoryadv.example/factoryvist/get_FactoryVistListByMap4Index.json";
	public static final String urlfactoryRegistration = "https://factoryadv.example/factoryattend/add.json";
	public static final String urlfactoryStoreVisitTime = "https://factoryadv.example/factoryvist/get_FactoryVistListByMap.json";
	public static final String urlfactoryStoreVisitTrue = "https://factoryadv.example/factoryvist/add.json";
	public static final String urlfactoryclientAllocation = "https://factoryadv.example/factoryapp/getAllCustomerByMap.json";
	public static final String urlfactoryclientAllocationOffice = "https://factoryadv.example/factoryapp/getAllAgentCustomerByMapPage.json";
	public static final String urlfactorydeleteMyWorksPlan = "https://factoryadv.example/factoryvist/del.json";
	public static final String urlgetallocationsaleman = "https://factoryadv.example/factoryuser/assigneSalesman.json";
	public static final String urlgetfactoryCompany = "https://factoryadv.example/factoryuser/getSalesmanListByMap.json";
	public static final String urlgetfactoryOfficesaleman = "https://factoryadv.example/factoryuseragent/assigneSubFactory.json";
	public static final String urlgetfactorynegtiveclient = "https://factoryadv.example/factoryuseragent/remove.json";
	public static final String urlgetfactorysaleman = "https://factoryadv.example/factoryuseragent/assigneSubFactory.json";
	public static final String urllineplanreview = "https://factoryadv.example/factoryusermerchant/get_FactoryUserMerchantListByMap4bscCheck.json";
	public static final String urllineplanreviewmakeTrue = "https://factoryadv.example/factoryusermerchantmain/update4check.json";
	public static final String urlmarketStoreVisit = "https://factoryadv.example/factoryvist/update4xszy8checkIn.json";
	public static final String urlmarketStoreslist = "https://factoryadv.example/factoryusermerchant/get_FactoryUserMerchantListByMapPage.json";
	public static final String urlmarketStoresslide = "https://factoryadv.example/factoryapp/getAllMerchantCustByMap.json";
	public static final String urlmarketStorestop = "https://factoryadv.example/factoryapp/getAllMerchantCustByMap.json";
	public static final String urlmarketStorestopVisit = "https://factoryadv.example/factoryvist/update4xszy8checkOut.json";
	public static final String urlmarketmapRoadline = "https://factoryadv.example/factoryusermerchantmain/get_FactoryUserMerchantMainListByMap4xszy.json";
	public static final String urlworkplanMaproadVist = "https://factoryadv.example/factoryusermerchant/update.json";



	/**
	 * Body for asking the server to send a code to a phone. clientPramas must be one or more JSON
	 * members with no surrounding braces and no trailing comma, because ",\"longitude\":" is
	 * appended directly after it. For example, the fragment "\"a\":1" gives
	 * {"clientInfo":{"a":1,"longitude":<L>,"latitude":<T>},"cellphone":"<phone>"}. The coordinates
	 * are inserted without quotes, so their string form appears as a bare JSON value.
	 */
	public static String getPhoneCode(String clientPramas,String callphone) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"cellphone\":\""+callphone
		 		+"\"}";
	}

	/**
	 * Same clientInfo shape; the code the user typed goes under the top-level captcha key. It is
	 * copied into a quoted string unescaped, so it must not contain a quote or a backslash.
	 */
	public static String getCheckPhoneCode(String clientPramas,String phoneCode) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"captcha\":\""+phoneCode
		 		+"\"}";
	}

	/**
	 * Sends jsonCaptcha beside captcha, both as quoted strings copied in as they are. Both values
	 * come from the caller, so keep the two arguments in the order the signature gives: phoneCode
	 * first, jsonCaptcha second.
	 */
	public static String getCustCheckPhoneCode(String clientPramas,String phoneCode,String jsonCaptcha) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"jsonCaptcha\":\""+jsonCaptcha+"\",\"captcha\":\""+phoneCode
		 		+"\"}";
	}

	/**
	 * The password sits inside a nested user object and the captcha stays at the top level. The
	 * password is copied in as it is, so it must not contain a quote or a backslash; the builders
	 * that call escapeJson have no such limit.
	 */
	public static String getRegister(String clientPramas,String phoneCode,String password) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"user\":{\"password\":\""+password +"\"},"
						+ "\"captcha\":\""+phoneCode+"\"}";
	}

	/**
	 * Like getRegister, but cellphone joins the password inside user, and jsonCaptcha and captcha
	 * stay at the top level. None of the values are escaped here.
	 */
	public static String getCustRegister(String clientPramas,String phoneCode,String password,String jsonCaptcha,String callphone) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"user\":{\"password\":\""+password +"\","
				+ "\"cellphone\":\""+callphone+"\"},"
				+ "\"jsonCaptcha\":\""+jsonCaptcha+"\","
						+ "\"captcha\":\""+phoneCode+"\"}";
	}

	/**
	 * Password and nickName go through escapeJson, so a nickname of a"b is sent as a\"b and the
	 * body still parses. cellphone, jsonCaptcha and captcha are copied in raw. sex is written as a
	 * bare number after captcha, outside the user object.
	 */
	public static String getNICRegister(String clientPramas,String phoneCode,String password,String jsonCaptcha,String callphone,String nickName,int sex) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"user\":{\"password\":\""+escapeJson(password) +"\","
				+ "\"cellphone\":\""+callphone+"\","
				+ "\"nickName\":\""+escapeJson(nickName)+"\"},"
				+ "\"jsonCaptcha\":\""+jsonCaptcha+"\","
				+ "\"captcha\":\""+phoneCode+"\","
				+ "\"sex\":"+sex+"}";
	}
	/**
	 * Overload of the builder above that also writes shareCode inside user under the key
	 * inviteCode. That value is not escaped, unlike the password and nickname beside it.
	 */
	public static String getNICRegister(String clientPramas,String phoneCode,String password,String jsonCaptcha,String callphone,String nickName,int sex,String shareCode) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"user\":{\"password\":\""+escapeJson(password) +"\","
				+ "\"cellphone\":\""+callphone+"\","
				+ "\"nickName\":\""+escapeJson(nickName)+"\","
				+ "\"inviteCode\":\""+shareCode+"\"},"
				+ "\"jsonCaptcha\":\""+jsonCaptcha+"\","
				+ "\"captcha\":\""+phoneCode+"\","
				+ "\"sex\":"+sex+"}";
	}

	/**
	 * The location fields go inside clientInfo itself, after the coordinates, instead of in a
	 * separate object. Each Integer id prints as a number. A null Integer prints as the JSON
	 * literal null, because string joining turns a null reference into the text null. The three
	 * names are quoted and unescaped.
	 */
	public static String setLocationAddress(String clientPramas,Integer provinceId, Integer cityId, Integer districtId, String provinceName, String cityName, String districtName){
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ ",\"provinceId\":"+provinceId
				+ ",\"cityId\":"+cityId
				+ ",\"districtId\":"+districtId
				+ ",\"provinceName\":\""+provinceName+"\""
				+ ",\"cityName\":\""+cityName+"\""
				+ ",\"districtName\":\""+districtName+"\"}}";
	}
	/**
	 * Here clientInfo sits between page and agentId rather than first. JSON readers ignore member
	 * order, so only the key set matters. page is a bare number and agentId a quoted string.
	 */
	public static String getproductList(String clientPramas,String agentProductName,int page,String categoryId,String agentId) {
		return "{"
				+ "\"agentProductName\":\""+agentProductName+"\","
								+"\"page\":"+page+","
								+ "\"clientInfo\":{"
								+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},"
				+"\"agentId\":\""+agentId+"\""
				+"}";
	}

	/**
	 * Same shape as getproductList plus categoryId. categoryId is a String written without quotes,
	 * so it must already be numeric text: "12" gives "categoryId":12. A null argument produces the
	 * literal null.
	 */
	public static String getproductList2(String clientPramas,String agentProductName,int page,String categoryId,String agentId) {
		return 
					"{\"agentProductName\":\""+agentProductName+"\","
							+"\"page\":"+page+","
							+"\"categoryId\":"+categoryId+","
							+ "\"clientInfo\":{"+clientPramas
								+ ",\"longitude\":"+Common.longitude
								+ ",\"latitude\":"+Common.latitude
								+ "},"
				+"\"agentId\":\""+agentId+"\""
				+"}";
	}

	/**
	 * One of four promotion list builders, with getfullcut, getfullgive and getbetween. They
	 * produce the same body apart from the fixed promoteType number written into it, which is 40
	 * here. The pasted clientPramas and quoted agentId follow the same rules as elsewhere.
	 */
	public static String getpreferential(String clientPramas,int page,String agentId) {
		return "{"
				+ "\"page\":"+page+","
						+ "\"promoteType\":40,"
								+ "\"clientInfo\":{"
				+clientPramas+""
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+"\"agentId\":\""+agentId+"\""
								+"}";
	}
	/**
	 * Same body as getpreferential except promoteType is fixed at 30.
	 */
	public static String getfullcut(String clientPramas,int page,String agentId) {
		return "{"
				+ "\"page\":"+page+","
						+ "\"promoteType\":30,"
										+ "\"clientInfo\":{"
										+clientPramas+""
										+ ",\"longitude\":"+Common.longitude
										+ ",\"latitude\":"+Common.latitude
										+ "},"
						+ "\"agentId\":\""+agentId+"\""
								+"}";
	}
	/**
	 * Same body as getpreferential except promoteType is fixed at 10.
	 */
	public static String getfullgive(String clientPramas,int page,String agentId) {
		return "{"
				+ "\"page\":"+page+","
						+ "\"promoteType\":10,"
										+ "\"clientInfo\":{"
										+clientPramas+""
										+ ",\"longitude\":"+Common.longitude
										+ ",\"latitude\":"+Common.latitude
										+ "},"
						+"\"agentId\":\""+agentId+"\""
								+"}";
	}
	/**
	 * Same body as getpreferential except promoteType is fixed at 20.
	 */
	public static String getbetween(String clientPramas,int page,String agentId) {
		return "{"
				+ "\"page\":"+page+","
						+ "\"promoteType\":20,"
										+ "\"clientInfo\":{"
										+clientPramas+""
										+ ",\"longitude\":"+Common.longitude
										+ ",\"latitude\":"+Common.latitude
										+ "},"
								+"\"agentId\":\""+agentId+"\""
								+"}";
	}
	/**
	 * Prepares a value to sit inside a JSON string that the caller has already opened and will
	 * close. JSONObject.quote wraps the text in quote marks and escapes it, and the substring call
	 * removes those outer quote marks. For example, the input a"b gives the quoted form "a\"b",
	 * and this method returns a\"b. A null input returns null, which the callers' string joining
	 * then writes as the four characters null between quotes, not as a JSON null.
	 */
	private static String escapeJson(String s) {
		if (s == null) {
			return null;
		}
		String quoted = JSONObject.quote(s);
		return quoted.substring(1, quoted.length() - 1);
	}
	/**
	 * Credentials go in a user object under username and password, both escaped, so any characters
	 * the user types keep the body valid.
	 */
	public static String getLogin(String clientPramas,String username,String password) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"user\":{\"username\":\""+escapeJson(username) +"\","
				+ "\"password\":\""+escapeJson(password)+"\"}"
				+ "}";
	}
	/**
	 * Same as getLogin, but the credentials are wrapped in data instead of user and the key is
	 * userName with a capital N. The two bodies are not interchangeable, because the server reads
	 * different key names.
	 */
	public static String getLogin2(String clientPramas,String username,String password) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{\"userName\":\""+escapeJson(username) +"\","
				+ "\"password\":\""+escapeJson(password)+"\"}"
				+ "}";
	}
	/**
	 * The smallest body: clientInfo alone. getNewConfigPramas, getupdateHistoryListPramas and
	 * getSelectMemberIncomePramas produce exactly the same text for the same fragment.
	 */
	public static String getCommonPramas(String clientPramas) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "}}";
	}
	/**
	 * data holds userIdFrom and userIdTo as quoted strings copied in raw, so each id must not
	 * contain a quote.
	 */
	public static String gettianjiaCommonPramas(String clientPramas,String userIdFrom,String userIdTo) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{\"userIdFrom\":\"" + userIdFrom +"\",\"userIdTo\":\"" + userIdTo +"\"}}";
	}
	/**
	 * data holds a single id as a quoted string.
	 */
	public static String getshanchuCommonPramas(String clientPramas,String Id) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{\"id\":\"" + Id +"\"}}";
	}
	/**
	 * All three values are quoted, so welcomeCount is sent as a string such as "5" even when it
	 * holds a number.
	 */
	public static String getZanPramas(String clientPramas,String id,String welcomeCount,String infoType) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{\"id\":\"" + id + "\","
				+"\"welcomeCount\":\"" + welcomeCount + "\","
				+"\"infoType\":\"" + infoType + "\"}}";
	}
	/**
	 * data.userId is fixed to the quoted string "1". The caller cannot change it through this
	 * method.
	 */
	public static String getNewCommonPramas(String clientPramas) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{\"userId\":\"1\"}}";
	}
	/**
	 * page and rows are written as bare numbers, while flag and sex are quoted strings, even
	 * though sex is a String argument here and an int in the register builders.
	 */
	public static String getFriendsMorePramas(String clientPramas,int page,int rows,String flag,String sex) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"flag\":\"" + flag + "\","
				+ "\"sex\":\"" + sex + "\","
				+ "\"page\":" + page + ","
				+ "\"rows\":" + rows + "}"
				+ "}";
	}
	/**
	 * Sends clientInfo with an empty data object. getNewMyPramas produces identical text.
	 */
	public static String getNewTime(String clientPramas) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{}}";
	}
	/**
	 * Identical output to getNewTime.
	 */
	public static String getNewMyPramas(String clientPramas) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{}}";
	}
	/**
	 * data.userId is written as a quoted string.
	 */
	public static String getUserInfoPramas(String clientPramas,String userId) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"userId\":\""+userId+"\""
				+ "}}";
	}
	/**
	 * Text fields go through escapeJson, including latitude and longitude, which are therefore
	 * sent as strings rather than numbers. img is placed between square brackets as it is, so it
	 * must be a comma-separated list of JSON values. For example, "\"a.jpg\",\"b.jpg\"" becomes
	 * ["a.jpg","b.jpg"]. infoImgs sits beside info inside data, not within it.
	 */
	public static String getReleaseNotesPramas(String clientPramas,String infoType,String infoTitle,String infoContent,String address,String latitude,String longitude,String img,String productUrl) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{\"info\":{"
				+ "\"infoType\":\""+escapeJson(infoType)+"\","
				+ "\"infoTitle\":\""+escapeJson(infoTitle)+"\","
				+ "\"productUrl\":\""+escapeJson(productUrl)+"\","
				+ "\"infoContent\":\""+escapeJson(infoContent)+"\","
				+ "\"address\":\""+escapeJson(address)+"\","
				+ "\"latitude\":\""+escapeJson(latitude)+"\","
				+ "\"longitude\":\""+escapeJson(longitude)+"\"},"
				+ "\"infoImgs\":["+img+"]"
				+ "}}";
	}
	/**
	 * Only recipeName and productUrl are escaped. coverImg, makeTime, food, step and summary are
	 * copied into quoted strings as they are, so multi-line step text must already be escaped by
	 * the caller. The body is built into a local so it can be logged before it is returned.
	 */
	public static String getMenuPramas(String clientPramas,String recipeName,String coverImg,String makeTime,String food,String step,String summary,String productUrl) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"recipeName\":\""+escapeJson(recipeName)+"\","
				+ "\"coverImg\":\""+coverImg+"\","
				+ "\"makeTime\":\""+makeTime+"\","
				+ "\"food\":\""+food+"\","
				+ "\"step\":\""+step+"\","
				+ "\"productUrl\":\""+escapeJson(productUrl)+"\","
				+ "\"summary\":\""+summary+"\"}"
				+ "}";
		// Writes the full body to the error-level log. The returned value is the same string.
		Log.e("22222发布笔记", jsonData);
		return jsonData;
	}
	/**
	 * Joining the null literal writes "userId":null, which is a JSON null rather than the string
	 * "null". The caller has no way to set a user id through this method.
	 */
	public static String getPersonaPramas(String clientPramas) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"userId\":"+null+""
				+ "}}";
	}
	/**
	 * nickName goes through escapeJson, so quotes and backslashes in the new name are sent safely
	 * inside its string.
	 */
	public static String getUpdateNamePramas(String clientPramas,String nickName) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"nickName\":\""+escapeJson(nickName)+"\""
				+ "}}";
	}
	/**
	 * domain, path and fileName are copied into quoted strings unescaped. They are expected to be
	 * plain text with no quotes or backslashes.
	 */
	public static String getUpdateImaPramas(String clientPramas,String domain,String path,String fileName) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"domain\":\""+domain+"\","
				+ "\"path\":\""+path+"\","
				+ "\"fileName\":\""+fileName+"\""
				+ "}}";
	}

	/**
	 * Same text as getCommonPramas.
	 */
	public static String getNewConfigPramas(String clientPramas) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"}}";
	}
	/**
	 * data.newsType is fixed to the quoted string "3".
	 */
	public static String getNewCcsgMorePramas(String clientPramas) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"newsType\":\"3\"}"
				+ "}";
	}
	/**
	 * remarkContent is escaped because it holds free text. newsId and userId are copied in raw as
	 * quoted strings.
	 */
	public static String getCcsgPlCommonPramas(String clientPramas,String id,String remarkContent,String userid) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"newsId\":\""+id+"\","
				+ "\"userId\":\""+userid+"\","
				+ "\"remarkContent\":\""+escapeJson(remarkContent)+"\"}"
				+ "}";
	}
	/**
	 * data.id is written as a quoted string.
	 */
	public static String getNoteInfoCommonPramas(String clientPramas,String id) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"id\":\""+id+"\""
				+ "}}";
	}

	/**
	 * saleNo goes inside data under the camel-case key saleNo.
	 */
	public static String getpaymentCommonPramas(String clientPramas,String saleNo) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"saleNo\":\""+saleNo+"\""
				+ "}}";
	}
	/**
	 * Unlike getpaymentCommonPramas, this body has no clientInfo and no location. It uses the
	 * snake-case key sale_no at the top level.
	 */
	public static String getpaymentCommonPramas2(String saleNo) {
		return 
				"{\"sale_no\":\""+saleNo+"\"}";
	}
	/**
	 * page and rows are bare numbers inside data. getAgentProductPramas produces exactly the same
	 * text.
	 */
	public static String getSaveMoneyCommonPramas(String clientPramas,int page,int rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+""
				+ "}}";
	}
	/**
	 * Identical output to getSaveMoneyCommonPramas.
	 */
	public static String getAgentProductPramas(String clientPramas,int page,int rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+""
				+ "}}";
	}
	/**
	 * refId and collectType are both quoted strings, so a numeric collect type is still sent as
	 * text.
	 */
	public static String getcollnoteCommonPramas(String clientPramas,String refId,String collectType) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"refId\":\""+refId+"\","
				+ "\"collectType\":\""+collectType+"\""
				+ "}}";
	}
	/**
	 * The id argument is written under the key merchantId inside data.
	 */
	public static String getShopInfoCommonPramas(String clientPramas,String id) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"merchantId\":\""+id+"\""
				+ "}}";
	}
	/**
	 * The id argument is written at the top level under agentId, beside clientInfo and not inside
	 * a data object.
	 */
	public static String getmShopInfoCommonPramas(String clientPramas,String id) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+"\"agentId\":\""+id+"\""
				+"}";
	}

	/**
	 * page and rows are bare numbers and shipType a quoted string, all inside data.
	 */
	public static String getCombinationPramas(String clientPramas,int page,String shipType,int rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+","
				+ "\"shipType\":\""+shipType+"\""
				+ "}}";
	}
	/**
	 * Same as getCombinationPramas with a quoted promotionCategory added after shipType.
	 */
	public static String getCombinationcPramas(String clientPramas,int page,String shipType,String promotionCategory,int rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+","
				+ "\"shipType\":\""+shipType+"\","
				+ "\"promotionCategory\":\""+promotionCategory+"\""
				+ "}}";
	}
	/**
	 * Same shape as getCombinationPramas, but merchantId takes the place of shipType.
	 */
	public static String getSaveCombinationPramas(String clientPramas,int page,String merchantId,int rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+","
				+ "\"merchantId\":\""+merchantId+"\""
				+ "}}";
	}
	/**
	 * The id argument is written as data.promotionId.
	 */
	public static String getCombinationInfoCommonPramas(String clientPramas,String id) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"promotionId\":\""+id+"\""
				+ "}}";
	}
	/**
	 * The id argument is written at the top level under productId, with no data wrapper.
	 */
	public static String getfjionInfoCommonPramas(String clientPramas,String id) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"productId\":\""+id+"\""
				+ "}";
	}
	/**
	 * unitId and count sit at the top level and are both quoted strings.
	 */
	public static String getSaveMoneyDetaiCommonPramas(String clientPramas,String unitId,String count) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"unitId\":\""+unitId+"\","
				+ "\"count\":\""+count+"\""
				+ "}";
	}
	/**
	 * Five quoted fields inside data. Note the parameter order: merchantId comes before count in
	 * the signature but after it in the output.
	 */
	public static String getCombinationDetaiCommonPramas(String clientPramas,String merchantId,String count,String productId,String promotionId,String productUnitId) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"
				+ "\"count\":\""+count+"\","
				+ "\"merchantId\":\""+merchantId+"\","
				+ "\"productId\":\""+productId+"\","
				+ "\"promotionId\":\""+promotionId+"\","
				+ "\"productUnitId\":\""+productUnitId+"\""
				+ "}}";
	}
	/**
	 * The merchantId argument is written under the key unitId, and count is written without
	 * quotes. count must therefore be numeric text: "3" gives "count":3, while an empty string
	 * would leave the value missing.
	 */
	public static String getcommodityaddCommonPramas(String clientPramas,String merchantId,String count) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"unitId\":\""+merchantId+"\","
				+ "\"count\":"+count+""
				+ "}";
	}
	/**
	 * page, rows and a quoted merchantId, all inside data.
	 */
	public static String getSaveMoneyAllCommonPramas(String clientPramas,String merchantId,int page,int rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+","
				+ "\"merchantId\":\""+merchantId+"\""
				+ "}}";
	}
	/**
	 * The merchantId argument is written under the key productId in data.
	 */
	public static String getRemakermoreCommonPramas(String clientPramas,String merchantId,int page,int rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+","
				+ "\"productId\":\""+merchantId+"\""
				+ "}}";
	}
	/**
	 * categoryId is an int written bare between page and rows. merchantId comes last as a quoted
	 * string.
	 */
	public static String getSaveMoneyDetailCommonPramas(String clientPramas,String merchantId,int page,int rows,int categoryId) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"
				+ "\"page\":"+page+","
				+"\"categoryId\":"+categoryId+","
				+ "\"rows\":"+rows+","
				+ "\"merchantId\":\""+merchantId+"\""
				+ "}}";
	}

	/**
	 * Produces the same shape as getSaveMoneyAllCommonPramas: page, rows and a quoted merchantId
	 * inside data.
	 */
	public static String getCuXiaoPramas(String clientPramas,String merchantId,int page,int rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+","
				+ "\"merchantId\":\""+merchantId+"\""
				+ "}}";
	}
	/**
	 * Only promotionId inside data.
	 */
	public static String getCuXiaoDetailPramas(String clientPramas,String promotionId) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"
				+ "\"promotionId\":\""+promotionId+"\""
				+ "}}";
	}
	/**
	 * id is written as infoId and remarkContent is escaped. userId is always written as an empty
	 * quoted string, whatever is passed as userid. infoType is quoted and unescaped.
	 */
	public static String getNotePlCommonPramas(String clientPramas,String id,String remarkContent,String userid,String infoType) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"infoId\":\""+id+"\","
				+ "\"userId\":\""+""+"\","
				+ "\"remarkContent\":\""+escapeJson(remarkContent)+"\","
				+ "\"infoType\":\""+infoType+"\"}"
				+ "}";
	}
	/**
	 * The flag argument is written as data.infoType.
	 */
	public static String getNotemoreCommonPramas(String clientPramas,String flag) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"infoType\":\""+flag+"\""
				+ "}}";
	}
	/**
	 * data.id is a quoted string.
	 */
	public static String getCustRecipeDetailByMapCommonPramas(String clientPramas,String id) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"id\":\""+id+"\""
				+ "}}";
	}
	/**
	 * rows is a String but is written without quotes, so it must be numeric text: "10" gives
	 * "rows":10. infoType is quoted.
	 */
	public static String getMyNoteCommonPramas(String clientPramas,int page,String infoType,String rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+","
				+ "\"infoType\":\""+infoType+"\""
				+ "}}";
	}
	/**
	 * Same as getMyNoteCommonPramas plus the id argument written as a quoted data.userId. The same
	 * numeric-text rule applies to rows.
	 */
	public static String getFriendsNoteCommonPramas(String clientPramas,int page,String infoType,String rows,String id) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+","
				+"\"infoType\":\""+infoType+"\","
				+ "\"userId\":\""+id+"\""
				+ "}}";
	}
	/**
	 * rows is a String written bare inside data, so it must hold a number such as "20".
	 */
	public static String getMymenuCommonPramas(String clientPramas,int page,String rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+""
				+ "}}";
	}
	/**
	 * Same as getMymenuCommonPramas but adds my and infoType as fixed quoted strings, "true" and
	 * "2", ahead of page and rows.
	 */
	public static String getMymenuCommonPramas2(String clientPramas,int page,String rows) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"
				+"\"my\":\"true\",\"infoType\":\"2\","
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+""
				+ "}}";
	}
	/**
	 * infoType is quoted and written first in data. page is a bare int and rows is a bare String
	 * that must be numeric.
	 */
	public static String getMyTopicsPramas(String clientPramas,int page,String rows,String infoType) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"
				+ "\"infoType\":\""+infoType+"\","
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+""
				+ "}}";
	}
	/**
	 * userId is quoted. rows is a bare String, so it must be numeric text.
	 */
	public static String getFriendmenuCommonPramas(String clientPramas,int page,String rows,String userId) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"
				+ "\"userId\":\""+userId+"\","
				+ "\"page\":"+page+","
				+ "\"rows\":"+rows+""
				+ "}}";
	}
	/**
	 * my is sent as the quoted string "true", not the JSON boolean.
	 */
	public static String getMyNoteshoucCommonPramas(String clientPramas,String infoType) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},"
				+ "\"data\":{"+"\"infoType\":\""+infoType+"\","+"\"my\":\"true\""
				+ "}}";
	}
	/**
	 * Builds an address object in which alias is always an empty string, location nests the int as
	 * {"id": n}, and defaultAddr is a bare true or false. receiverName, address and callphone are
	 * copied in unescaped. The free text lands under addr, while the outer key address holds the
	 * whole object.
	 */
	public static String getAddUserAddress(String clientPramas,
										   String receiverName, int locationId, String address, String callphone, boolean defaultAddr) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"address\":{\"alias\": \"\", \"realName\": \""
				+ receiverName
				+ "\", \"location\":{\"id\": "
				+ locationId
				+ "},"
				+ "\"addr\": \""
				+ address
				+ "\", \"cellphone\": \""
				+ callphone
				+ "\","
				+ "\"defaultAddr\": "
				+ defaultAddr + "}}";
	}
	/**
	 * Same shape as getAddUserAddress, with the address id written first as a quoted string, so
	 * the server can tell which stored address to replace.
	 */
	public static String getUpdateUserAddress(String clientPramas,
											  String id, String receiverName, int locationId, String address,
											  String callphone, boolean defaultAddr) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"address\":{\"id\": \""+id+"\", \"alias\": \"\", \"realName\": \""
				+ receiverName
				+ "\", \"location\":{\"id\": "
				+ locationId
				+ "},"
				+ "\"addr\": \""
				+ address
				+ "\", \"cellphone\": \""
				+ callphone
				+ "\","
				+ "\"defaultAddr\": "
				+ defaultAddr + "}}";
	}
	/**
	 * The address object carries only the quoted id.
	 */
	public static String getRemoveUserAddress(String clientPramas, String id) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"address\":{\"id\": \""
				+ id
				+ "\"}}";
	}
	/**
	 * Both passwords go through escapeJson and sit at the top level, not inside a user object.
	 */
	public static String getChangePassword(String clientPramas,String oldPwd,String newPwd) {
		return "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude
				+ "},\"oldPwd\": \""
				+ escapeJson(oldPwd)
				+ "\",\"newPwd\": \""
				+ escapeJson(newPwd)
				+ "\"}";
	}
	/**
	 * The district id and names go inside clientInfo after the coordinates. The optional filters
	 * then follow at the top level. The clientInfo part ends with a comma, and each filter also
	 * ends with a comma, so page, written last without one, always closes the object validly
	 * whatever subset is present.
	 */
	public static String getNearShops(String clientPramas,
									  int locationId, int merchantType, String orderType, int page,Integer districtId, String provinceName, String cityName, String districtName) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+",\"districtId\":" + districtId+ ",\"provinceName\":\""+provinceName+"\""
				+ ",\"cityName\":\""+cityName+"\",\"districtName\":\""+districtName+"\"},";
		// A merchantType of -1 means no type filter. Any other value is written as a bare number.
		if (merchantType != -1) {
			jsonData += "\"merchantType\": "
					+ merchantType
					+ ",";
		}
		// The String "-1" means no ordering. Any other orderType is written without quotes, so it
		// must be numeric text.
		if (!"-1".equals(orderType)) {
			jsonData += "\"orderType\": "
					+ orderType
					+ ",";
		}
		// The locationId filter takes its value from districtId, not from the locationId
		// parameter. districtId is an Integer unboxed by this comparison, so passing null throws a
		// NullPointerException here. For example, merchantType 3, orderType "-1", districtId 7 and
		// page 1 give ...},"merchantType": 3,"locationId": 7,"page": 1}.
		if (districtId != -1) {
			jsonData += "\"locationId\": "
					+ districtId
					+ ",";
		}
		// page is always present and carries no trailing comma. It closes the comma chain started
		// by the filters above.
		jsonData += "\"page\": " + page;
		jsonData += "}";
		// Logs the finished body at debug level under a fixed tag before returning it.
		Log.d("MainHomeFragment", "pramas------>" + jsonData);
		return jsonData;
	}

	/**
	 * clientInfo uses the longitude and latitude passed in rather than Common's values, so the map
	 * can query a point other than the device location.
	 */
	public static String getMapNearShops(String clientPramas, double longitude,
										 double latitude, int merchantType) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"
				+ longitude
				+ ",\"latitude\":"
				+ latitude + "}";
		// Here each optional member begins with a comma, because clientInfo always comes before
		// it. merchantType -1 leaves the body as {"clientInfo":{...}}.
		if (merchantType != -1) {
			jsonData += ",\"merchantType\": " + merchantType;
		}
		jsonData += "}";
		return jsonData;
	}

	/**
	 * Uses the leading-comma pattern: clientInfo closes without a comma and each later member
	 * starts with one. page is always appended last.
	 */
	public static String getGetProducts(String clientPramas,
										String productName, int categoryId, int page) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"}";
		// categoryId -1 means all categories and omits the key. Otherwise the id is written as a
		// bare number.
		if (categoryId != -1) {
			jsonData += ",\"categoryId\": " + categoryId;
		}
		// productName is added only when Common.isEmpty does not report it empty. It is written
		// into quotes unescaped.
		if (!Common.isEmpty(productName)) {
			jsonData += ",\"productName\": \"" + productName + "\"";
		}
		jsonData += ",\"page\": " + page;
		jsonData += "}";
		return jsonData;
	}
	/**
	 * shopName is sent as data.name, with page and rows as bare numbers.
	 */
	public static String getGetCompanyProducts(String clientPramas,String shopName, int page,int rows) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\":";
		jsonData += "{\"name\": \"" + shopName + "\",\"page\": " + page + ",\"rows\":"+rows+"}";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * Here data comes before clientInfo. JSON member order does not matter to a reader, so only
	 * the keys are significant. factoryName is quoted and unescaped.
	 */
	public static String getGetfactory(String clientPramas,String factoryName, int page) {
		String jsonData = "{\"data\":"
				+"{\"factoryName\": \"" + factoryName + "\",\"page\": " + page + "},";
		jsonData += "\"clientInfo\":"
				+"{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"}";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * merchantName is optional by the same Common.isEmpty test as in getGetProducts. page is
	 * always written last.
	 */
	public static String getGetShops(String clientPramas,String merchantName, int page) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"}";
		if (!Common.isEmpty(merchantName)) {
			jsonData += ",\"merchantName\": \"" + merchantName + "\"";
		}
		jsonData += ",\"page\": " + page;
		jsonData += "}";
		return jsonData;
	}

	/**
	 * The feedback object holds four quoted, unescaped strings. desc is free text, so quotes or
	 * line breaks in it must be escaped by the caller.
	 */
	public static String getFeedback(String clientPramas,String feedBackTime,String callphone,
									 String desc,String img) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"}";
		jsonData += ",\"feedback\":{\"feedBackTime\":\"" + feedBackTime
				+ "\",\"cellphone\":\""+callphone
				+ "\",\"description\":\"" + desc
				+"\",\"feedBackImg\":\""+img+"\"}";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * The phone number is the only top-level field beside clientInfo.
	 */
	public static String getResetCaptcha(String clientPramas,String callphone) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},\"cellphone\": \"" + callphone + "\"";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * The callphone argument is written under the key captcha, with jsonCaptcha beside it. Despite
	 * the parameter name, pass the code the user entered in that slot.
	 */
	public static String getResetCaptcha1(String clientPramas,String callphone,String jsonCaptcha) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},\"captcha\": \"" + callphone + "\","
				+ "\"jsonCaptcha\":\""+jsonCaptcha+"\"";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * cellphone sits inside a user object and newPwd is escaped. jsonCaptcha and captcha are
	 * copied raw at the top level.
	 */
	public static String getResetPwd(String clientPramas,String phoneNum,
									 String newPwd,String jsonCaptcha,String captcha) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},\"user\":{\"cellphone\":\"" + phoneNum + "\"},\"newPwd\": \"" + escapeJson(newPwd) + "\",\"jsonCaptcha\": \"" + jsonCaptcha +"\",\"captcha\": \""+captcha+"\"";
		jsonData += "}";
		return jsonData;
	}

	/**
	 * versionNo is the fixed quoted string "73". The caller cannot supply a different version
	 * through this method.
	 */
	public static String getClientVersion(String clientPramas) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},\"versionNo\": \"73\"";
		jsonData += "}";
		return jsonData;
	}

	/**
	 * Uses the same trailing-comma scheme as getNearShops: each included filter ends with a comma
	 * and page closes the object. With agentType -1, orderType "-1", locationId -1 and page 2, the
	 * result is {"clientInfo":{...},"page": 2}. orderType is written without quotes when it is
	 * present.
	 */
	public static String getProductNearAgent(String clientPramas, int page,
											 int locationId, String orderType, int agentType) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		if (agentType != -1) {
			jsonData += "\"agentType\": " + agentType + ",";
		}
		if (!"-1".equals(orderType)) {
			jsonData += "\"orderType\": " + orderType + ",";
		}
		if (locationId != -1) {
			jsonData += "\"locationId\": " + locationId + ",";
		}
		jsonData += "\"page\": " + page;
		jsonData += "}";
		return jsonData;
	}

	/**
	 * clientInfo carries the coordinates passed in rather than Common's. agentType -1 omits the
	 * filter; any other value is appended with a leading comma.
	 */
	public static String getProductAgentMap(String clientPramas, double longitude, double latitude, int agentType) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+longitude
				+ ",\"latitude\":"+latitude+"}";
		if (agentType != -1) {
			jsonData += ",\"agentType\": " + agentType;
		}
		jsonData += "}";
		return jsonData;
	}

	/**
	 * agentName is added only when Common.isEmpty does not report it empty. page always follows
	 * it.
	 */
	public static String getGetAgents(String clientPramas, String agentName,int page) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"}";

		if (!Common.isEmpty(agentName)) {
			jsonData += ",\"agentName\": \"" + agentName + "\"";
		}
		jsonData += ",\"page\": " + page;
		jsonData += "}";
		return jsonData;
	}

	/**
	 * The code is a quoted top-level string copied in unescaped.
	 */
	public static String getProductCodeCheck(String clientPramas,
											 String code) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"code\": \"" + code + "\"";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * The body holds only qrCode and merchantId, both quoted. It has no clientInfo and no
	 * location.
	 */
	public static String getProductCode(String clientPramas,String merchantId,
										String qrCode) {
		String jsonData =
				"{\"qrCode\":\""+qrCode+"\","
						+"\"merchantId\":\""+merchantId+"\""
						+"}";
		// Logs the body at error level. The return value is unaffected.
		android.util.Log.e("aaaagetProductCode","pramas="+jsonData);
		return jsonData;
	}

	/**
	 * productId is written without quotes, so it must be numeric text: "42" gives "productId": 42.
	 * page follows as a bare number.
	 */
	public static String getProductMerchantList(String clientPramas,
												String productId, int page) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"productId\": " + productId;
		jsonData += ",\"page\": " + page;
		jsonData += "}";
		return jsonData;
	}

	/**
	 * clientInfo plus an empty data object.
	 */
	public static String getFindAllWorker(String clientPramas) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {}";
		jsonData += "}";
		return jsonData;
	}

	/**
	 * The coordinates passed in go inside data, while clientInfo still carries Common's
	 * coordinates, so the two pairs can differ. userId is a JSON null, and page 1 with rows 100000
	 * are fixed, so a single request asks for one very large page.
	 */
	public static String getMerchantsByAgentUser(String clientPramas,double longitude,
												 double latitude) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"userId\":null,\"page\":1,\"rows\":100000," +
				"\"longitude\":"+longitude+",\"latitude\":"+latitude+"}";
		jsonData += "}";
		return jsonData;
	}

	/**
	 * Both ids are quoted strings inside data.
	 */
	public static String getSaveMerchantEmployee(String clientPramas,String agentUserId,
												 String userMerchantId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"agentUserId\": \"" + agentUserId + "\"," +
				"\"userMerchantId\": \""+userMerchantId+"\"}";
		jsonData += "}";
		return jsonData;
	}

	/**
	 * The parameter order is latitude then longitude. Both are written into data as bare numbers
	 * in Java's double text form, for example 31.2, so a swapped call will not be caught by the
	 * compiler.
	 */
	public static String getAgentsUpdateCoor(String clientPramas,double latitude,double longitude) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"latitude\": "+latitude+",\"longitude\": "+longitude+"}";
		jsonData += "}";
		return jsonData;
	}

	/**
	 * latitude, address and longitude sit at the top level, not in data. address is quoted and
	 * unescaped.
	 */
	public static String getMerchantUpdateCoor(String clientPramas,double latitude,double longitude,String address) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"latitude\": "+latitude+",\"address\": \""+address+"\",\"longitude\": "+longitude+"";
		jsonData += "}";
		return jsonData;
	}

	/**
	 * The code is a quoted string inside data.
	 */
	public static String getAgentProductCodeCheck(String clientPramas,String code) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"code\": \""+code+"\"}";
		jsonData += "}";
		return jsonData;
	}

	/**
	 * attendType is fixed at 1. getafternoonregisrationparmas is identical except that it writes
	 * 2. Coordinates are bare numbers, and the photo fields and text fields are quoted and
	 * unescaped.
	 */
	public static String getmorningregisrationparmas(String clientPramas,String address ,String description, double latitude,double longitude,
													 String path,String domain,String fileName) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"attendType\": 1,";
		jsonData += "\"latitude\":" + latitude  + ",\"longitude\":"+ longitude +",";
		jsonData += "\"path\": \""+ path +"\",\"domain\": \"" + domain + "\"," ;
		jsonData += "\"fileName\": \""+fileName +"\",";
		jsonData += "\"address\": \""+address+"\",\"description\": \"" + description + "\"}" ;
		jsonData += "}";
		return jsonData;
	}
	/**
	 * Same body as getmorningregisrationparmas with attendType fixed at 2.
	 */
	public static String getafternoonregisrationparmas(String clientPramas,String address ,String description, double latitude,double longitude,
													   String path,String domain,String fileName) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"attendType\": 2,";
		jsonData += "\"latitude\":" + latitude  + ",\"longitude\":"+ longitude +",";
		jsonData += "\"path\": \""+ path +"\",\"domain\": \"" + domain + "\"," ;
		jsonData += "\"fileName\": \""+fileName +"\",";
		jsonData += "\"address\": \""+address+"\",\"description\": \"" + description + "\"}" ;
		jsonData += "}";
		return jsonData;
	}
	/**
	 * A single quoted vistDate inside data.
	 */
	public static String getstoreVisitTime(String clientPramas,String vistDate) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"vistDate\": \""+vistDate+"\"}";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * vistItems is copied in as raw JSON, for example array text such as [{"id":"1"}], so it must
	 * already be valid JSON. getfactorystoreVisitPramas builds exactly the same text.
	 */
	public static String getstoreVisitPramas(String clientPramas,String vistDate,String id,String vistItems) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"vistDate\": \""+vistDate+"\",";
		jsonData += "\"id\": \""+id+"\",";
		jsonData += "\"vistItems\":"+vistItems+"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Identical output to getstoreVisitPramas.
	 */
	public static String getfactorystoreVisitPramas(String clientPramas,String vistDate,String id,String vistItems) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"vistDate\": \""+vistDate+"\",";
		jsonData += "\"id\": \""+id+"\",";
		jsonData += "\"vistItems\":"+vistItems+"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * weekday and the vistDate argument, the latter written under the key date, both quoted.
	 */
	public static String getExecuteVisitPramas(String clientPramas,String vistDate,String weekday) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"weekday\": \""+weekday+"\",";
		jsonData += "\"date\": \""+vistDate+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Only factoryUserId inside data.
	 */
	public static String getQueryExecuteVisitPramas(String clientPramas,String factoryUserId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"factoryUserId\": \""+factoryUserId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * agentUserId and vistDate as quoted strings.
	 */
	public static String getagentQueryExecuteVisitPramas(String clientPramas,String agentUserId,String vistDate) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"agentUserId\": \""+agentUserId+"\",\"vistDate\": \""+vistDate+"\"";
		jsonData += "}}";
		return jsonData;
	}

	/**
	 * The id argument is written as data.vistItemId.
	 */
	public static String getVisitDetailsPramas(String clientPramas,String id) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"vistItemId\": \""+id+"\"";
		jsonData += "}}";
		return jsonData;
	}

	/**
	 * Writes a store visit record in which isOrder is the fixed string "20" and isSkip the fixed
	 * string "10". path, domain and fileName fill the store* keys, and path2, domain2 and
	 * fileName2 fill the display* keys. Coordinates are sent as quoted strings, and storeinfo goes
	 * under vistInfo. The address key is spelled adress in the output, as written here.
	 */
	public static String getExecutestoreVisitpramas(String clientPramas,String id,String isorder,String address,String path,String domain,String fileName,
													String path2,String domain2,String fileName2,String begintime,String endtime,String isSkip,
													String vistId,String longitude,String latitude,String storeinfo) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"id\": \""+id+"\",";
		jsonData += "\"isOrder\": \""+20+"\",";
		jsonData += "\"adress\": \""+address+"\",";
		jsonData += "\"storeImgPath\": \""+path+"\",";
		jsonData += "\"beginTime\": \""+begintime+"\",";
		jsonData += "\"displayFileName\": \""+fileName2+"\",";
		jsonData += "\"longitude\": \""+longitude+"\",";
		jsonData += "\"latitude\": \""+latitude+"\",";
		jsonData += "\"storeFileName\": \""+fileName+"\",";
		jsonData += "\"storeDomain\": \""+domain+"\",";
		jsonData += "\"isSkip\": \""+"10"+"\",";
		jsonData += "\"displayDomain\": \""+domain2+"\",";
		jsonData += "\"endTime\": \""+endtime+"\",";
		jsonData += "\"vistId\": \""+vistId+"\",";
		jsonData += "\"vistInfo\": \""+storeinfo+"\",";
		jsonData += "\"displayImgPath\": \""+path2+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Same as getExecutestoreVisitpramas except isOrder is the fixed string "10".
	 */
	public static String getExecutestoreVisitpramas2(String clientPramas,String id,String isorder,String address,String path,String domain,String fileName,
													 String path2,String domain2,String fileName2,String begintime,String endtime,String isSkip,
													 String vistId,String longitude,String latitude,String storeinfo) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"id\": \""+id+"\",";
		jsonData += "\"isOrder\": \""+10+"\",";
		jsonData += "\"adress\": \""+address+"\",";
		jsonData += "\"storeImgPath\": \""+path+"\",";
		jsonData += "\"beginTime\": \""+begintime+"\",";
		jsonData += "\"displayFileName\": \""+fileName2+"\",";
		jsonData += "\"longitude\": \""+longitude+"\",";
		jsonData += "\"latitude\": \""+latitude+"\",";
		jsonData += "\"storeFileName\": \""+fileName+"\",";
		jsonData += "\"storeDomain\": \""+domain+"\",";
		jsonData += "\"isSkip\": \""+"10"+"\",";
		jsonData += "\"displayDomain\": \""+domain2+"\",";
		jsonData += "\"endTime\": \""+endtime+"\",";
		jsonData += "\"vistId\": \""+vistId+"\",";
		jsonData += "\"vistInfo\": \""+storeinfo+"\",";
		jsonData += "\"displayImgPath\": \""+path2+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * vistItem, vistImgMerchant and vistImgCL are copied in as raw JSON fragments, so each must be
	 * a complete JSON value. Only vistId is quoted.
	 */
	public static String getfactorystoreVisitpramas(String clientPramas,String vistId,String vistItem,String vistImgMerchant,String vistImgCL) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"vistId\": \""+vistId+"\",";
		jsonData += "\"vistItem\": "+vistItem+",";
		jsonData += "\"vistImgMerchant\":"+vistImgMerchant+",";
		jsonData += "\"vistImgCL\": "+vistImgCL+"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * The id inside data.
	 */
	public static String getfactorystoreVisitpramas2(String clientPramas,String id) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"id\": \""+id+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * isSkip is the fixed string "20". skipInfo, skipType and vistId are quoted and unescaped.
	 */
	public static String getExecutestoreVisitpramas3(String clientPramas,String id,String vistId,String isSkip,String skipinfo,String skiptype) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"id\": \""+id+"\",";
		jsonData += "\"isSkip\": \""+20+"\",";
		jsonData += "\"skipInfo\": \""+skipinfo+"\",";
		jsonData += "\"skipType\": \""+skiptype+"\",";
		jsonData += "\"vistId\": \""+vistId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * The vdate argument is written as attendTime beside mcUserId.
	 */
	public static String getEmployeesattendancePramas(String clientPramas,String mcUserId,String vdate) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"mcUserId\": \""+mcUserId+"\",";
		jsonData += "\"attendTime\": \""+vdate+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Same as getEmployeesattendancePramas, but the user id goes under factoryUserId.
	 */
	public static String getFactoryEmployeesattendancePramas(String clientPramas,String mcUserId,String vdate) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"factoryUserId\": \""+mcUserId+"\",";
		jsonData += "\"attendTime\": \""+vdate+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * agentUserId, the currenttime argument written as date, and weekday, all quoted.
	 */
	public static String getEmployeesLoadPramas(String clientPramas,String agentUserId,String currenttime,String weekday) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"agentUserId\": \""+agentUserId+"\",";
		jsonData += "\"date\": \""+currenttime+"\",";
		jsonData += "\"weekday\": \""+weekday+"\"";
		jsonData += "}}";
		return jsonData;
	}

	/**
	 * Same as getEmployeesLoadPramas with the id under factoryUserId.
	 */
	public static String getFactoryEmployeesLoadPramas(String clientPramas,String factoryUserId,String currenttime,String weekday) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"factoryUserId\": \""+factoryUserId+"\",";
		jsonData += "\"date\": \""+currenttime+"\",";
		jsonData += "\"weekday\": \""+weekday+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * currenttime is written as data.vistDate.
	 */
	public static String getEmployeesPostPramas(String clientPramas,String currenttime) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"vistDate\": \""+currenttime+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * clientInfo plus an empty data object. getfactoryMyWorksPlanpramas,
	 * getClientManagementPlanpramas and getFindAllWorker produce the same text.
	 */
	public static String getMyWorksPlanpramas(String clientPramas) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {}";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * The plan id is quoted inside data.
	 */
	public static String getdeleteMyWorksPlanpramas(String clientPramas,String id) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"id\": \""+id+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Empty data without a space after the colon. This is different text from getMyWorksPlanpramas
	 * but the same JSON.
	 */
	public static String getAllClientAllocationPramas(String clientPramas) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\":{}";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * Coordinates are written into data as bare numbers.
	 */
	public static String getAllClientAllocationPramas2(String clientPramas,double latitude,double longitude) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"latitude\": "+latitude+",\"longitude\":"+longitude+"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * agentName is quoted and unescaped inside data.
	 */
	public static String getFactoryDealerQueryPramas(String clientPramas,String agentName) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"agentName\": \""+agentName+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Coordinates are bare numbers. agentName, province, tvcity and tvdistrict are quoted, the
	 * last two under the keys city and district.
	 */
	public static String getAllClientAllocationPramas3(String clientPramas,double latitude,double longitude,String agentName,String province,
													   String tvcity,String tvdistrict) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"latitude\": "+latitude+",\"longitude\":"+longitude+",\"agentName\":\""+agentName+"\","
				+ "\"province\":\""+province+"\",\"city\":\""+tvcity+"\",\"district\":\""+tvdistrict+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Bare coordinates, then productId, the three region names and merchantType, all quoted.
	 */
	public static String getMyShopsDistributePramas(String clientPramas,String productId,String province,String city,
													String district,double latitude,double longitude,String merchantType) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"latitude\": "+latitude+",\"longitude\":"+longitude+",\"productId\":\""+productId+"\","
				+ "\"province\":\""+province+"\",\"city\":\""+city+"\",\"district\":\""+district+"\","
				+ "\"merchantType\":\""+merchantType+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Only id inside data.
	 */
	public static String getFactoryCompanyPramas(String clientPramas,String id) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"id\": \""+id+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * agentId and subFactoryId are quoted.
	 */
	public static String getFactoryCompanySalemanPramas(String clientPramas,String agentId,String subFactoryId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"agentId\": \""+agentId+"\",\"subFactoryId\": \""+subFactoryId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * userIds is copied in as raw JSON. For example, ["u1","u2"] becomes a real array, while plain
	 * u1 would leave the body unparseable.
	 */
	public static String getFactoryAllocationSalemanPramas(String clientPramas,String agentId,String userIds) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"agentId\": \""+agentId+"\",\"userIds\": "+userIds+"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Same text as getMyWorksPlanpramas.
	 */
	public static String getfactoryMyWorksPlanpramas(String clientPramas) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {}";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * Same text as getMyWorksPlanpramas.
	 */
	public static String getClientManagementPlanpramas(String clientPramas) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {}";
		jsonData += "}";
		return jsonData;

	}
	/**
	 * Coordinates are bare numbers and merchantType is a quoted string.
	 */
	public static String getzdStorepramas(String clientPramas,double latitude,double longitude,String merchantType) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"latitude\": "+latitude+",\"longitude\": "+longitude+",";
		jsonData += "\"merchantType\": \""+merchantType+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * page is a String written without quotes, so it must be numeric text such as "2".
	 */
	public static String getClientManagementPlanpramas2(String clientPramas,String page) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"page\":"+page+"";
		jsonData += "}}";
		return jsonData;

	}
	/**
	 * factoryId is written as subCompany, and the three codes go under province, city and
	 * district.
	 */
	public static String getClientManagementSelectPlanpramas(String clientPramas,String factoryId,String pcode,String citypcode,
															 String districtCode) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"subCompany\": \""+factoryId+"\",\"province\": \""+pcode+"\",\"city\": \""+citypcode+"\",\"district\": \""+districtCode+"\"";
		jsonData += "}}";
		return jsonData;

	}
	/**
	 * The factoryId argument is written under the key merchantType. The coordinates between the
	 * region codes and that key are bare numbers.
	 */
	public static String getMyShopsPublishSelectPlanpramas(String clientPramas,String productId,String pcode,String citypcode,
														   String districtCode,double latitude,double longitude,String factoryId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"productId\": \""+productId+"\",\"province\": \""+pcode+"\",\"city\": \""+citypcode+"\",\"district\": \""+districtCode+"\","
				+ "\"latitude\": "+latitude+",\"longitude\": "+longitude+",\"merchantType\": \""+factoryId+"\"";
		jsonData += "}}";
		return jsonData;

	}
	/**
	 * Only factoryId inside data.
	 */
	public static String getClientSalemanPramas(String clientPramas,String factoryId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"factoryId\": \""+factoryId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Only agentId inside data.
	 */
	public static String getClientofficeSalemanPramas(String clientPramas,String agentId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"agentId\": \""+agentId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * productId is quoted, then the bare coordinates follow.
	 */
	public static String getMyGoodsDistributePramas(String clientPramas,String ProductId,double latitude,double longitude) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"productId\": \"" + ProductId + "\",";
		jsonData += "\"latitude\": " + latitude + ",\"longitude\": " + longitude;
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Three quoted ids inside data.
	 */
	public static String getClientSalemanSucceedPramas(String clientPramas,String agentId,String merchantId,
													   String factoryUserId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"agentId\": \"" + agentId + "\",\"merchantId\": \"" + merchantId + "\",\"factoryUserId\": \"" + factoryUserId + "\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Same text as getCommonPramas.
	 */
	public static String getupdateHistoryListPramas(String clientPramas) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"}";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * sex is an int written bare, and memberImg is copied in as raw JSON. The other fields are
	 * quoted and sit at the top level beside clientInfo.
	 */
	public static String getMemberDataSavePramas(String clientPramas,String realName,int sex,String certificateCode,String bank,
												 String cardNo,String address,String memberImg) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"realName\":\""+realName+"\",\"sex\":"+sex+",\"certificateCode\":\""+certificateCode+"\",\"bank\":\""+bank+"\",\"cardNo\":\""+cardNo+"\",\"address\":\""+address+"\",";
		jsonData += "\"memberImg\":"+memberImg+"";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * Same text as getCommonPramas.
	 */
	public static String getSelectMemberIncomePramas(String clientPramas) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"}";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * username and vdate are quoted, the latter under vistDate.
	 */
	public static String getClientVistQueryPramas(String clientPramas,String username,String vdate) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"username\": "+"\""+username+"\",\"vistDate\": \""+vdate+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Only factoryUserId inside data.
	 */
	public static String getSaleManWorkplanPramas(String clientPramas,String factoryUserId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"factoryUserId\": \""+factoryUserId+"\"";
		jsonData += "}}";
		return jsonData;

	}
	/**
	 * vistDate is written under the key date beside factoryUserId.
	 */
	public static String getSalemanVisitMapPramas(String clientPramas,String factoryUserId,String vistDate) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"factoryUserId\": \""+factoryUserId+"\",\"date\": \""+vistDate+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * The coordinates are boxed Doubles, so a null prints as the JSON literal null rather than
	 * throwing. getWorkplanMapPramas2 and getWorkplanMapPramas3 add merchantType and produce
	 * identical text to each other.
	 */
	public static String getWorkplanMapPramas(String clientPramas,Double latitude,Double longitude) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"latitude\": "+latitude+",\"longitude\":"+longitude+"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Same output as getWorkplanMapPramas2 for the same arguments.
	 */
	public static String getWorkplanMapPramas3(String clientPramas,Double latitude,Double longitude,String merchantType) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"latitude\": "+latitude+",\"longitude\":"+longitude+",\"merchantType\":\""+merchantType+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Like getWorkplanMapPramas3, but the quoted extra field is merchantName.
	 */
	public static String getWorkplanMapPramas4(String clientPramas,Double latitude,Double longitude,String merchantName) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"latitude\": "+latitude+",\"longitude\":"+longitude+",\"merchantName\":\""+merchantName+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Same output as getWorkplanMapPramas3.
	 */
	public static String getWorkplanMapPramas2(String clientPramas,Double latitude,Double longitude,String merchantType) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"latitude\": "+latitude+",\"longitude\":"+longitude+",\"merchantType\":\""+merchantType+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Only cycle, quoted, inside data.
	 */
	public static String getWorkplanMaplistPramas(String clientPramas,String cycle) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"cycle\": \""+cycle+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Only id inside data.
	 */
	public static String getStoreChoosePramas(String clientPramas,String id) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"id\": \""+id+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * vistItem is copied in as raw JSON and must be a complete value.
	 */
	public static String getStoreChoosePramas2(String clientPramas,String vistItem) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"vistItem\": "+vistItem+"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Same as getStoreChoosePramas2 with a quoted vistId added.
	 */
	public static String getStoreChoosePramas3(String clientPramas,String vistItem,String vistId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"vistItem\": "+vistItem+",\"vistId\":\""+vistId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * check is written as an empty quoted string and routes is copied in as raw JSON.
	 * getWorkplanMapRoadLinePramas2 lets the caller set check.
	 */
	public static String getWorkplanMapRoadLinePramas(String clientPramas,String routes) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"check\": \"\",\"routes\":"+routes+"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * check is quoted from the argument and routes is raw JSON text.
	 */
	public static String getWorkplanMapRoadLinePramas2(String clientPramas,String check,String routes) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"check\":\""+check+"\",\"routes\":"+routes+"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * sex is a quoted String here, unlike the int in getMemberDataSavePramas. frontPhoto,
	 * reversePhoto and memberPhoto are copied in as raw JSON, so each must be complete JSON text
	 * such as an object or a quoted string.
	 */
	public static String getmemberupdatePramas(String clientPramas,String tname,String sex,String card_num,
											   String frontPhoto,String reversePhoto,String memberPhoto,
											   String bank,String certificate,String add_num) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"realName\": \""+tname+"\",\"sex\": \""+sex+"\",\"cardNo\": \""+card_num+"\",\"frontImg\": "+frontPhoto+",\"reverseImg\":"
				+reversePhoto+",\"memberImg\": "+memberPhoto+",\"bank\": \""+bank+"\",\"certificateCode\": \""+certificate+"\",\"address\": \""+add_num+"\"";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * A subset of getmemberupdatePramas without realName, sex or memberImg. The two photo fields
	 * are still raw JSON.
	 */
	public static String getNewmemberupdatePramas(String clientPramas,String card_num,
												  String frontPhoto,String reversePhoto,
												  String bank,String certificate,String add_num) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"cardNo\": \""+card_num+"\",\"frontImg\": "+frontPhoto+",\"reverseImg\":"
				+reversePhoto+",\"bank\": \""+bank+"\",\"certificateCode\": \""+certificate+"\",\"address\": \""+add_num+"\"";
		jsonData += "}";
		return jsonData;
	}
	/**
	 * merchantId, factoryAgentId and cycle, all quoted inside data.
	 */
	public static String getDealermaketruepramas(String clientPramas,String merchantId,String factoryAgentId,String cycle) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"merchantId\": \""+merchantId+"\",\"factoryAgentId\":\""+factoryAgentId+"\",\"cycle\":\""+cycle+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * merchantId, ip, userId and cityId, all quoted.
	 */
	public static String getDealermaketrueRemovepramas(String clientPramas,String merchantId,String ip,String userId,String cityId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"merchantId\": \""+merchantId+"\",\"ip\":\""+ip+"\",\"userId\":\""+userId+"\",\"cityId\":\""+cityId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * ids is a single quoted string, not an array, so several ids must be joined into one string
	 * by the caller.
	 */
	public static String getDealermaketrueRemoveAllpramas(String clientPramas,String ids,String ip,String userId,String cityId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"ids\": \""+ids+"\",\"ip\":\""+ip+"\",\"userId\":\""+userId+"\",\"cityId\":\""+cityId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * factoryUserId and cycle, quoted.
	 */
	public static String getLinePlanReviewpramas(String clientPramas,String factoryUserId,String cycle) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"factoryUserId\": \""+factoryUserId+"\",\"cycle\":\""+cycle+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * vistId, factoryUserId and mainId, quoted.
	 */
	public static String getClientVisitQuerypramas(String clientPramas,String vistId,String factoryUserId,String mainId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"vistId\": \""+vistId+"\",\"factoryUserId\":\""+factoryUserId+"\",\"mainId\":\""+mainId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * status is sent as a quoted string, and checkNote is unescaped free text.
	 */
	public static String getLinePlanReviewmakeTruepramas(String clientPramas,String id,String status,String checkNote) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"id\": \""+id+"\",\"status\":\""+status+"\",\"checkNote\":\""+checkNote+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * vistDate and agentUserId, quoted.
	 */
	public static String getAgentClientVisitQuerypramas(String clientPramas,String vistDate,String agentUserId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"vistDate\": \""+vistDate+"\",\"agentUserId\":\""+agentUserId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * ip, userId and cityId inside data. getAgentOrderNavigationPramas produces exactly the same
	 * text.
	 */
	public static String getStatisticalProductMap(String clientPramas,String ip,String userId,String cityId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"ip\": \""+ip+"\",\"userId\":\""+userId+"\",\"cityId\":\""+cityId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Identical output to getStatisticalProductMap.
	 */
	public static String getAgentOrderNavigationPramas(String clientPramas,String ip,String userId,String cityId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"ip\": \""+ip+"\",\"userId\":\""+userId+"\",\"cityId\":\""+cityId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * Same as getAgentOrderNavigationPramas with merchantId placed first.
	 */
	public static String getAgentOrderByIdPramas(String clientPramas,String merchantId,String ip,String userId,String cityId) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},";
		jsonData += "\"data\": {\"merchantId\": \""+merchantId+"\",\"ip\":\""+ip+"\",\"userId\":\""+userId+"\",\"cityId\":\""+cityId+"\"";
		jsonData += "}}";
		return jsonData;
	}
	/**
	 * clientInfo holds only the quoted userId. It takes no clientPramas fragment and carries no
	 * coordinates.
	 */
	public static String getUserIdPramas(String userId) {
		return "{\"clientInfo\":"
				+ "{\"userId\":"+"\""+userId+"\""
				+ "}}";
	}

	/**
	 * Both ints are written as quoted strings: type 3 and position 1 give
	 * "ad_type":"3","position":"1". The body is logged at error level before it is returned.
	 */
	public static String getAdListPramas(String clientPramas,int type,int position) {
		String jsonData = "{\"clientInfo\":{"+clientPramas
				+ ",\"longitude\":"+Common.longitude
				+ ",\"latitude\":"+Common.latitude+"},"
				+ "\"data\":{\"ad_type\":\""+type+"\",\"position\":\""+position+"\"}"
				+ "}";
		android.util.Log.e("pramas", jsonData);
		return jsonData;
	}
}
