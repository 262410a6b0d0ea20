/*
 * Holds API endpoint paths, service module names and environment codes, and joins them into
 * request paths. A caller passes an endpoint path and a module name to getUrl, which reads
 * UserDao.urlEnvironment and prefixes gateway, module and VERSION, adding -test or -dev suffixes
 * outside the formal environment. VERSION is a shared var, so changing it alters every path built
 * afterwards.
 */
package com.bratevo.common.data

object NetPath {

    /**
     * 当前的环境
      */
    const val NOW_ENVIRONMENT = 0                                                                                                              //当前的网络环境               0 正式版  1  测试环境  2 开发环境
    /**
     * 版本号
     */
    var VERSION = "v1" //当前的版本号
    /**
     * 模块地请求地址
     */
    const val MODULE_USER = "oauth"         //用户信息
    /**
     * Module names go in getUrl's module argument and become the second path segment.
     */
    const val MODULE_ORDER = "order"        //订单服务
    const val MODULE_RESOURCE = "resources" //资源服务
    const val MODULE_ACCOUNT = "account"    //账户服务
    const val MODULE_HOUSE = "housing"      //房源服务
    /**
     * Codes compared against UserDao.urlEnvironment in getUrl; any other value makes getUrl return
     * an empty string.
     */
    const val TYPE_FORMAL = 0 //环境正式版
    const val TYPE_TEST = 1   //环境测试版
    const val TYPE_DEV = 2    //环境开发版
    /**
     * 网络基本信息地址
     */
    const val BASE_URL = "https://api.example/";                   //正式环境请求地址
    /**
     * First segment of every path getUrl builds; no leading slash is added, so results start with
     * gateway.
     */
    const val GATEWAY = "gateway"                                  //网关

    /**
     * 接口地址
     */
    const val LOGIN = "oauth/user/login"                                //登录地址
    const val SEND_SMS = "oauth/send/sms"                               //发送验证码
    const val REFRESH_TOKEN = "oauth/refresh/token"                     //刷新token
    const val VERIFY_WECHAT = "oauth/judge/wxId"                        //验证是否绑定微信
    const val BIND_PHONE = "oauth/binding/phone"                        //绑定手机号
    const val GET_USER_INFO = "api/user/token/get/userInfo"             //获取用户信息
    const val COMPLETE_TASK = "api/task/complete"                       //完成任务
    const val GET_TASK_LIST = "api/task/list"                           //获取任务列表
    const val HOME_LIST = "api/info/screen/list"                        //获取房源列表
    const val FEED_BACK = "api/feed/back/user/add"                      //意见反馈
    const val GET_MAP_HOUSE_LIST = "api/info/list/house"                //地图获取房源列表
    const val GET_MAP_LIST = "api/info/get/map"                         //地图获取小区列表
    const val GET_ESTATE_HOUSE = "api/info/list/estateHouse"            //地图获取小区的房源列表

    const val HOME_CONDITION = "api/screen/index/list"                  //获取筛选列表
    const val GET_HOUSE_TYPE = "api/release/type/list/house/value"      //获取房源类型列表
    const val VERIFY_CODE = "oauth/judge/smsCode"                       //校验验证码
    const val SEARCH_LIST = "api/info/key/list"                         //搜索获取小区列表
    const val SEARCH_KEY_RESULT = "api/info/key/list/result"            //搜索获取房源列表
    const val COMMUNITY_SEARCH = "api/seek/key/list/result"             //搜索获取小区列表
    const val GET_BANNER = "api/banner/list"                            //获取banner列表
    const val HOUSE_DETAIL = "api/info/guid/get"                        //获取房源详情
    const val GET_HISTORY_LIST = "api/history/list"                     //获取浏览记录
    const val UPDATE_REMARK = "api/seek/update/remark"                  //修改备注
    const val UPDATE_TRIP_STATUS = "api/seek/update/status"             //修改行程
    const val VERIFY_OLD_PASSWORD = "oauth/judge/password"              //校验密码是否正确
    const val UPDATE_PASSWORD = "oauth/update/password"                 //修改密码
    const val UPDATE_PASSWORD_BY_PHONE = "oauth/phone/update/password"  //根据手机号修改密码
    const val ADD_FIND_HOUSE = "api/seek/save"                          //添加找房信息
    const val GET_WITHDRAWAL_LIST = "api/order/list"                    //获取提现记录
    const val GET_ACCOUNT = "api/user/cash/list"                        //获取绑定账号
    const val CREATE_ORDER = "api/order/create"                         //创建会员订单
    const val CREATE_WITHDRAWAL_ORDER = "api/order/create/cash"         //创建提现订单
    const val ADD_ACCOUNT = "api/user/cash"                             //添加绑定账号
    const val GET_RECHARGE_LIST = "api/orderType/list"                  //获取订单类型
    const val USER_TRIP_LIST = "api/seek/list/house/trip"               //获取用户行程列表
    const val ORDER_PAY = "api/pay/order"                               //订单支付
    const val ORDER_QUERY = "api/order"                                 //根据订单编号查询订单
    const val GET_UNDERCARRIAGE = "api/User/follow/count/get"           //收藏/下架
    const val GET_COUPON_NUM = "api/user/coupon/get/count"              //获取可用优惠券数量
    const val GET_COUPON_LIST = "api/user/coupon/list"                  //获取可用优惠券列表
    const val GET_INVATE_LIST = "api/user/get/user/super"               //获取邀请记录
    const val FOLLOW_HOUSE = "api/User/follow/update"                   //关注房源/取消关注
    const val DELETE_UNDERCARRIAGE = "api/User/follow"                  //清空收藏
    const val FOLLOW_LIST = "api/User/follow/list"                      //获取关注列表
    const val PUBLISH_HOUSE = "api/release/save"                        //发布房源
    const val PUBLISH_LIST = "api/release/list/house/release"           //发布列表
    /**
     * Unlike the api/ paths these begin with resources, which getUrl keeps after VERSION; with
     * MODULE_RESOURCE in formal mode this gives
     * gateway/resources/v1/resources/api/upload/file/local.
     */
    const val UPLOAD_HOUSE_IMAGE = "resources/api/upload/file/local"    //上传房源的图片
    const val UPLOAD_HOUSE_VIDEO = "resources/api/upload/video/local"   //上传房源的视频
    /**
     * Ends with a question mark, so anything appended to it forms the query string.
     */
    const val QR_CODE_URL = "webpage/show-code?"                        //二维码链接地址





    /**
     * 获取拼接的请求地址
     */
    fun getUrl(url: String, module: String): String {
        // The when has no else branch, so an unknown code falls through to the empty-string return
        // below.
        when (UserDao.urlEnvironment) {
            TYPE_FORMAL -> {
                // Formal example: getUrl(LOGIN, MODULE_USER) gives
                // gateway/oauth/v1/oauth/user/login.
                return GATEWAY + "/" + module + "/" + VERSION + "/" + url
            }
            TYPE_TEST -> {
                // Both gateway and module get a -test suffix, e.g.
                // gateway-test/oauth-test/v1/oauth/user/login for the same call.
                return GATEWAY + "-" + "test" + "/" + module + "-" + "test" + "/" + VERSION + "/" + url
            }
            TYPE_DEV -> {
                // Mirrors the test branch with -dev, e.g.
                // gateway-dev/order-dev/v1/api/order/create for CREATE_ORDER with MODULE_ORDER.
                return GATEWAY + "-" + "dev" + "/" + module + "-" + "dev" + "/" + VERSION + "/" + url
            }
        }
        // Reached only when the code matches none of the three environment types.
        return ""
    }
}
