/*
 * Parses the semicolon-separated reply string from PayTask. getState reads resultStatus. verify
 * takes the signed part of result, records the signature and paid amount, and checks a SHA1withRSA
 * signature against a given public key. The sign content, signature and paid fields stay null
 * until verify has run.
 */
package com.galnofen.wmall.util.alipay;

import android.util.Base64;

import com.galnofen.wmall.util.L;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * alipay 签名检查
 */
public class SignChecker {
  private final JSONObject mObjContent;

  public SignChecker(final String content) {
    // Each ';'-separated piece becomes one entry keyed by the text before its first '='.
    mObjContent = string2JSON(content, ";");
  }

  private String mSign;
  private String mSignContent;
  private String mPaid;

  public String getSign() {
    return mSign;
  }

  public String getSignContent() {
    return mSignContent;
  }

  public String getPaid() {
    return mPaid;
  }

  /**
   * Strips the first and last characters of resultStatus before parsing it; only a missing key is
   * caught, yielding -1.
   */
  public int getState() {
    int ret = -1;
    try {
      String resultStatus = mObjContent.getString("resultStatus");
      resultStatus = resultStatus.substring(1, resultStatus.length() - 1);
      ret = Integer.valueOf(resultStatus);
    } catch (final JSONException e) {
      L.e("signChecker", e.getClass().getSimpleName(), e);
    }
    return ret;
  }

  public boolean verify(final String key) {
    boolean ret = false;
    try {
      String content = mObjContent.getString("result");
      content = content.substring(1, content.length() - 1);

      // 从整个签名数据中取出data数据(不含sign以及sign_type的原始数据,也即待签名数据)
      final String signTypeName = "&sign_type=";
      // Everything before "&sign_type=" is the signed content; if the marker is absent, indexOf
      // gives -1, substring throws, and verify returns false.
      final int signTypePos = content.indexOf(signTypeName);
      mSignContent = content.substring(0, signTypePos);

      final JSONObject objResult = string2JSON(content, "&");// result = "result"里边的内容

      String signType = // sign_type="RSA"
              objResult.getString("sign_type");

      mPaid = objResult.getString("total_fee");
      mPaid = mPaid.substring(1, mPaid.length() - 1);

      signType = signType.replace("\"", "");// signType=RSA

      mSign = objResult.getString("sign");
      mSign = mSign.replace("\"", "");

      // Any sign type other than RSA leaves the result false, although the signature and paid
      // fields are already set.
      if (signType.equalsIgnoreCase("RSA")) {
        ret = verify(mSignContent, mSign, key);
      }
    } catch (final Exception e) {
      L.e("signChecker", e.getClass().getSimpleName(), e);
    }
    return ret;
  }

  /** sha1WithRsa algorithms sign. */
  private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

  /**
   * verify the info is signed by alipay or not.
   *
   * @param content  被签名的内容
   * @param sign     签名后的字符串
   * @param publicKey 公钥
   */
  private boolean verify(final String content, final String sign, final String publicKey) {
    boolean ret = false;
    try {
      final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      final byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
      final PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
              encodedKey));

      final java.security.Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
      signature.initVerify(pubKey);

      signature.update(content.getBytes("utf-8"));

      // Any failure, such as bad Base64 or an invalid key, is caught and reported as not verified.
      ret = signature.verify(Base64.decode(sign, Base64.DEFAULT));
    } catch (final Exception e) {
      L.e("signChecker", e.getClass().getSimpleName(), e);
    }
    return ret;
  }


  // splits "key=value" pairs; the value keeps everything after the first '='
  private static JSONObject string2JSON(final String src, final String split) {
      final JSONObject json = new JSONObject();
      try {
        // The piece "a=b=c" gives key "a" and value "b=c"; a piece without '=' throws, which ends
        // the loop and returns the pairs gathered so far.
        for (final String s : src.split(split)) {
          final String[] strStringArray = s.split("=");
          json.put(strStringArray[0], s.substring(strStringArray[0].length() + 1));
        }
      } catch (final Exception e) {
        L.e("signChecker", e.getClass().getSimpleName(), e);
      }
      return json;
    }
}
