/*
 * Converts a PassWord between its stored form and its readable form by passing each of its 20 text
 * fields through AESUtils_KK with a key string. The object is changed in place and returned, so
 * the caller's instance is modified too, while id and psdType are left alone. getAesPsd and
 * getCleanPsd apply the shared key ConfigData.psd, while the ForThePsd variants take the key as an
 * argument.
 */
package com.melsalix.passwordsave.Utils;

import com.melsalix.passwordsave.Bean.PassWord;
import com.melsalix.passwordsave.Config.ConfigData;

public class PsdCore {

    /**
     * 将密码转换为加密后的密码 For The Psd
     */
    public static PassWord getAesPsdForThePsd(PassWord p, String psd) {


        // Each field is replaced by AESUtils_KK.encrypt2Base64(psd, value), and the result is
        // stored without a null check, unlike the decrypt path below.
        p.setPsd1(AESUtils_KK.encrypt2Base64(psd, p.getPsd1()));
        p.setPsd2(AESUtils_KK.encrypt2Base64(psd, p.getPsd2()));
        p.setPsd3(AESUtils_KK.encrypt2Base64(psd, p.getPsd3()));
        p.setPsdA1(AESUtils_KK.encrypt2Base64(psd, p.getPsdA1()));
        p.setPsdA2(AESUtils_KK.encrypt2Base64(psd, p.getPsdA2()));
        p.setPsdA3(AESUtils_KK.encrypt2Base64(psd, p.getPsdA3()));
        p.setPsdContext(AESUtils_KK.encrypt2Base64(psd, p.getPsdContext()));
        p.setPsdMark(AESUtils_KK.encrypt2Base64(psd, p.getPsdMark()));
        p.setPsdMk1(AESUtils_KK.encrypt2Base64(psd, p.getPsdMk1()));
        p.setPsdMk2(AESUtils_KK.encrypt2Base64(psd, p.getPsdMk2()));
        p.setPsdMk3(AESUtils_KK.encrypt2Base64(psd, p.getPsdMk3()));
        p.setPsdMk4(AESUtils_KK.encrypt2Base64(psd, p.getPsdMk4()));
        p.setPsdMk5(AESUtils_KK.encrypt2Base64(psd, p.getPsdMk5()));
        p.setPsdMk6(AESUtils_KK.encrypt2Base64(psd, p.getPsdMk6()));
        p.setPsdMk7(AESUtils_KK.encrypt2Base64(psd, p.getPsdMk7()));
        p.setPsdMk8(AESUtils_KK.encrypt2Base64(psd, p.getPsdMk8()));
        p.setPsdName(AESUtils_KK.encrypt2Base64(psd, p.getPsdName()));
        p.setPsdQ1(AESUtils_KK.encrypt2Base64(psd, p.getPsdQ1()));
        p.setPsdQ2(AESUtils_KK.encrypt2Base64(psd, p.getPsdQ2()));
        p.setPsdQ3(AESUtils_KK.encrypt2Base64(psd, p.getPsdQ3()));
        return p;
    }


    /**
     * 将密码转换为加密后的密码
     */
    public static PassWord getAesPsd(PassWord p) {
        // Reads ConfigData.psd at call time, the same field that getCleanPsd uses as its key.
        return getAesPsdForThePsd(p, ConfigData.psd);
    }


    /**
     * 将加密后的密码转换为解密后的密码
     */
    public static PassWord getCleanPsd(PassWord p) {
        // DbSelect.selectAll runs every stored row through this method before handing it out.
        return getCleanPsdForThePsd(p, ConfigData.psd);
    }


    //p 加密后的数据   return后，解密的数据
    public static PassWord getCleanPsdForThePsd(PassWord p, String psd) {
        String str;

        // A null from decrypt2Base64 becomes "", so each of the 20 fields is non-null after this
        // method. A null result therefore leaves the field blank rather than holding its stored
        // text.
        str = AESUtils_KK.decrypt2Base64(psd, p.getPsd1());
        p.setPsd1(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsd2());
        p.setPsd2(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsd3());
        p.setPsd3(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdA1());
        p.setPsdA1(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdA2());
        p.setPsdA2(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdA3());
        p.setPsdA3(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdContext());
        p.setPsdContext(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdMark());
        p.setPsdMark(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdMk1());
        p.setPsdMk1(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdMk2());
        p.setPsdMk2(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdMk3());
        p.setPsdMk3(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdMk4());
        p.setPsdMk4(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdMk5());
        p.setPsdMk5(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdMk6());
        p.setPsdMk6(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdMk7());
        p.setPsdMk7(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdMk8());
        p.setPsdMk8(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdName());
        p.setPsdName(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdQ1());
        p.setPsdQ1(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdQ2());
        p.setPsdQ2(str == null ? "" : str);

        str = AESUtils_KK.decrypt2Base64(psd, p.getPsdQ3());
        p.setPsdQ3(str == null ? "" : str);

        // Returns p itself, which now holds readable values in place of the stored ones.
        return p;
    }
}
