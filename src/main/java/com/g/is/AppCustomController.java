/*
 * Base class whose hooks all return null or do nothing, so a subclass overrides only those it
 * supplies, such as user details for profiling.
 */
package com.g.is;

public abstract class AppCustomController {
    public String getSmId(){return null;}
    public String getOaid(){return null;}
    public void setLogProducerClientError(int code,int errorCode,String errorMessage,String stackTrace){

    }
    /**
     * 用户画像提供接口，可以传入一些自定义的信息
     */
    public UserInfo getUserInfo() {
        return null;
    }
}
