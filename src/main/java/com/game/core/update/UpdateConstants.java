/*
 * Gathers the keys, codes and default settings used by an app-update and in-app purchase
 * framework. These include preference and intent extra names, update frequency and notification
 * codes, and numeric error codes grouped by the component that raises them. It also holds the
 * server and action strings for update checks and installs. Most members are final constants. The
 * URL parts, action names and two boolean switches are mutable statics that may be reassigned at
 * run time. No logic runs here; the only computed value is the check URL, built once when the
 * class loads.
 */
package com.game.core.update;

public class UpdateConstants {

    // http重试次数，http request失败后重试的次数
    public static final int HTTP_RETRY_COUNT = 4;

    /**********************
     * Preference
     *****************************/
    public static final String PREFERENCE_SAF = "safiap.framework_preferences";
    /**
     * Key under which the timer value is stored in the PREFERENCE_SAF preferences file.
     */
    public static final String PREFERENCE_KEY_TIMER = "timer";

    // 框架包名
    public static final String FRAMEWORK_PACKAGE_NAME = "safiap.framework";

    // 更新的上下文种类
    public static final String APP_UPDATE_TYPE = "appUpdateType";

    /** 检查更新后通过Intent方式传递的更新信息 */

    // 框架文件名
    public static final String INTENT_FRAMEWORK_FILE_NAME = "fwFileName";
    // 框架当前状态
    public static final String INTENT_FRAMEWORK_IS_DOWNLOADING = "fwIsDownloading";
    // 框架下载的Apk的大小
    public static final String INTENT_FRAMEWORK_APK_SIZE = "fwApkSize";
    // 框架Apk的版本号
    public static final String INTENT_FRAMEWORK_VERSION = "fwApkVersion";

    // iap文件名
    public static final String INTENT_IAP_FILE_NAME = "iapFileName";
    // iap当前状态
    public static final String INTENT_IAP_IS_DOWNLOADING = "iapIsDownloading";
    // iap下载的Apk的大小
    public static final String INTENT_IAP_APK_SIZE = "iapApkSize";
    // iap下载的Apk的版本号
    public static final String INTENT_IAP_VERSION = "iapApkVersion";

    // 用于区分是强制更新还是非强制更新
    public static final String INTENT_IS_MANDATORYUPDATE = "isMandatoryUpdate";

    // 当前版本号
    public static final int SERVICE_VERSION = 900;

    // update检查频率
    public static final int UPDATE_FREQUENCY_NONE = 10000;
    /**
     * The three frequency codes are distinct ints, so a stored frequency matches at most one of
     * them.
     */
    public static final int UPDATE_FREQUENCY_DAILY = 10001;
    public static final int UPDATE_FREQUENCY_WEEKLY = 10003;

    // Notification更新相关定义
    public static final String NOTIFICATION_UPDATE_TYPE = "UpdateType";
    /**
     * Extra key names carried by an update notification.
     */
    public static final String NOTIFICATION_UPDATE_ACTION_NAME = "actionName";

    // 只有框架更新
    public static final int NOTIFICATION_FRAMEWORK_UPDATE = 30001;
    // 只有IAP更新
    public static final int NOTIFICATION_IAP_UPDATE = 30002;
    // 框架和IAP都有更新
    public static final int NOTIFICATION_BOTH_UPDATE = 30003;

    /**
     * 更新类型
     */
    public static final String UPDATE_TYPE_APK = "apk";
    /**
     * String comparison with equals is case-sensitive, so these lowercase values must be matched
     * exactly.
     */
    public static final String UPDATE_TYPE_PATCH = "patch";

    /**
     * 网络下载错误相关信息
     */
    public static final int EXCEPTION_SAF_APKDOWNLOADTASK_GETDATA_ERROR = 500001;
    /**
     * Error codes share a leading prefix per component. 5000xx is the download task, 5100xx the
     * framework service, 5110xx the query task and 5200xx UI refresh. 53xxxx is the update
     * manager, 54xxxx plugin info and 55xxxx the database. 512xxx is the package utility and
     * 514xxx MD5. Every code in the class is distinct, so one code pinpoints the failing step.
     */
    public static final int EXCEPTION_SAF_APKDOWNLOADTASK_CLIENTPROTOCOL_ERROR = 500002;
    public static final int EXCEPTION_SAF_APKDOWNLOADTASK_HTTPCONNECT_ERROR = 500003;

    /**
     * framework服务相关的错误信息
     */
    public static final int EXCEPTION_SAF_FRAMEWORK_BIND_SERVICE = 510001;
    /**
     * Framework service codes have gaps (510001 to 510003, then 510006, 510008 to 510010 and
     * 510017), so a new code must be checked against all existing ones.
     */
    public static final int EXCEPTION_SAF_FRAMEWORK_GETPLUGININO_SERVICE_CRASH = 510002;
    public static final int EXCEPTION_SAF_FRAMEWORK_DOWNLOADPLUGIN_SERVICE_CRASH = 510003;
    public static final int EXCEPTION_SAF_FRAMEWORK_STARTCHECKUPDATE_SERVICE_CRASH = 510006;
    public static final int EXCEPTION_SAF_FRAMEWORK_CANCEL_SERVICE_CRASH = 510008;
    public static final int EXCEPTION_SAF_FRAMEWORK_CANCELALL_SERVICE_CRASH = 510009;
    public static final int EXCEPTION_SAF_FRAMEWORK_GETFRAMEWORKVERSION_SERVICE_CRASH = 510010;
    public static final int EXCEPTION_SAF_FRAMEWORK_CHECK_DEDICAT_ACTIONNAME_CRASH = 510017;

    /**
     * 网络请求时候相关错误信息
     */
    public static final int EXCEPTION_SAF_QUERYTASK_MAKEENTITY_ERROR = 511001;
    /**
     * Query-task codes run consecutively from 511001 to 511005.
     */
    public static final int EXCEPTION_SAF_QUERYTASK_PARSERESULTENTITY_ERROR = 511002;
    public static final int EXCEPTION_SAF_QUERYTASK_GETRESULTENTITY_ERROR = 511003;
    public static final int EXCEPTION_SAF_QUERYTASK_CLIENTPROTOCOL_ERROR = 511004;
    public static final int EXCEPTION_SAF_QUERYTASK_CHECKHEADER_ERROR = 511005;

    /**
     * 框架刷新UI相关错误信息
     */
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_DOWNLOAD_PROGRESS = 520002;
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_FINISH_DOWNLOAD = 520003;

    /**
     * APK更新checkAPKUpdate方法相关错误信息
     */
    public static final int EXCEPTION_SAF_UPDATEMANAGER_CHECKAPKUPDATE_JASONANALYZE = 530001;

    /**
     * 框架数据库相关的错误信息
     */
    public static final int EXCEPTION_SAF_FRAMEWORKDB_INIT_CREATETABLE_ERROR = 550001;
    /**
     * Database codes are not in numeric order, since 550013 follows 550017, so check the whole
     * list before adding one.
     */
    public static final int EXCEPTION_SAF_FRAMEWORKDB_INSERTPLUGININFO_ERROR = 550002;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_UPDATEPLUGINVERSION_ERROR = 550003;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_UPDATEPLUGINUPDATESTATUS_ERROR = 550004;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_UPDATEAPPDIGEST_ERROR = 550007;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_SELECTALL_ERROR = 550010;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_DELETEPLUGINSINFO_ERROR = 550017;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_ISHASUPDATE_ERROR = 550013;

    /**
     * The plugin-info parse code sits alone in its own 54xxxx block.
     */
    public static final int EXCEPTION_SAF_PLUGININFO_CREATEPLUGININFO_JASONANALYZE = 540001;

    /**
     * The package-utility pair lists 512003 before 512002.
     */
    public static final int EXCEPTION_SAF_PACKAGEUTIL_GETPACKAGEVERSION_NAMENOTFOUND_ERROR = 512003;
    public static final int EXCEPTION_SAF_PACKAGEUTIL_GETPACKAGECNNAME_NAMENOTFOUND_ERROR = 512002;

    /**
     * AuthUtil的getMD5方法相关的错误信息
     */
    public static final int EXCEPTION_SAF_AUTHUTIL_GETMD5_ERROR = 514001;

    /******************** APK更新相关 **************************/

    public static boolean updateCheckEnabled = true;

    /**
     * 框架更新检查定义
     */
    public static String SERVER_BASE_URL = "http://203.0.113.10/";
    public static String UPDATE_CHECK_PATH = "SAFUpgradeServer/check";
    /**
     * This is computed once, when the class initializes. Reassigning SERVER_BASE_URL or
     * UPDATE_CHECK_PATH later leaves it unchanged unless it is rebuilt too. The base ends in a
     * slash and the path starts without one, so the join has exactly one slash between them.
     */
    public static String UPDATE_CHECK_URL = SERVER_BASE_URL + UPDATE_CHECK_PATH;

    /************************
     * 与框架对接需要定义的相关字符串
     ************************/
    // 计费点控制服务的action
    public static String PURCHASE_SERVICE_BIND_ACTION = "com.aspire.purchaseservice.BIND";
    // AIDL框架接口
    public static String FRAMEWORK_AIDL_INTERFACE = "safiap.framework.sdk.ISAFFramework";
    // 框架manager类名
    public static String FRAMEWORK_MANAGER_CLASS = "safiap.framework.SafFrameworkManager";

    /***************** 用于更新的判断逻辑 **********************/
    public static boolean checkOnStartup = true;

    /***************** 用于更新的测试数据 **********************/
    // 环境配置项
    public static String ENVIRONMENT_NAME = "test";

    // iap的包名
    public static String IAP_SERVICE_PACKAGE = "mm.purchasesdk.iapservice";

    /******************** selfUpdate 相关定义********************/
    public static String ACTION_TO_INSTALL_FRAMEWORK = "safiap.framework.ACTION_TO_INSTALL";
    /**
     * Unlike the final keys above, these action strings are plain statics and can be reassigned at
     * run time.
     */
    public static String ACTION_TO_INSTALL_IAP = "safiap.framework.ACTION_TO_INSTALL_IAP";
    public static String INSTALL_BOTH_VALUE = "install_both";

    /**
     * Action names for a network-error notice and for starting an update.
     */
    public static String ACTION_NETWORK_ERROR = "safiap.framework.ACTION_NETWORK_ERROR";
    public static String ACTION_TO_UPDATE = "safiap.framework.ACTION_TO_UPDATE";


    /**
     * Component category and the extra key naming the calling package.
     */
    public static String SAFIAP_COMPONENT_CATEGORY = "android.intent.category.SAFIAP.COMPONENT";
    public static String CALLER_PKG_EXTRA = "saf.framework.CALLER_PKG";

}
