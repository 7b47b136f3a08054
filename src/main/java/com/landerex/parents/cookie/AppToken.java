/*
 * Makes a token by MD5-hashing the uid, the current millisecond time and 16 secure random bytes.
 * It saves the token through the application's preference helper and reads it back from there.
 */
package com.landerex.parents.cookie;

import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.landerex.parents.application.MyApplication;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;

public class AppToken {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String createToken(String uid){
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        // Signum 1 keeps the salt nonnegative, so its hex text has no minus sign.
        String temp = uid + new Date().getTime() + new BigInteger(1, salt).toString(16);
        String hexString = new MD5FileNameGenerator().generate(temp);
        setToken(hexString);
        return hexString;
    }

    public static void setToken(String token){
        MyApplication.getInstance().getSpUtil().setToken(token);
    }

    public static String getToken(){
        return  MyApplication.getInstance().getSpUtil().getToken();
    }

}
