package cn.zalreria.iprotect.utils;

/**
 * The native methods are instance methods here, so calls need an object, unlike AlgUtils.
 */
public class CertUtils {
    private native byte[] creatNativeRequestInfo(byte[] pk, byte[] exp, String cn);

    private native byte[] creatNativeCertSignRequest(byte[] csr, byte[] sign, int algType);

    private native String getNativeBeebSign(String signData, int algType);

    /**
     * algType codes passed to the native side: MD5 is 0, SHA1 is 1.
     */
    public static int ALGORITHM_MD5 = 0;
    public static int ALGORITHM_SHA1 = 1;

    static {
        System.loadLibrary(CBuildConfig.loadLibraryName);
    }

    /**
     * 根据CSR原文和签名数据生成签名的CSR
     * @param csr CSR原文
     * @param sign 签名数据
     * @param algType 签名算法，0 - MD5， 1 - SHA1
     * @return
     */
    public byte[] creatCertSignRequest(byte[] csr, byte[] sign, int algType) {
        return creatNativeCertSignRequest(csr, sign, algType);
    }

    /**
     * 生成CSR原文
     * @param pk RSA公钥模
     * @param exp RSA公钥指数
     * @param cn 证书DN
     * @return 返回CSR原文
     */
    public byte[] creatCertRequestInfo(byte[] pk, byte[] exp, String cn) {
        return creatNativeRequestInfo(pk, exp, cn);
    }

    /**
     * algType is passed unchanged to the native routine.
     */
    public String getBeebSign(String signData, int algType) {
        return getNativeBeebSign(signData, algType);
    }

}
