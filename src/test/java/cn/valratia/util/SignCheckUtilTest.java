/*
 * Installs one test certificate as the app's signer, then checks the colon-separated hex
 * fingerprints that SignCheckUtil derives from it for SHA1 and MD5, and that checkSignature
 * rejects them. The setup runs before each test and writes a SigningInfo into the package
 * manager's own record, so the utility's package lookups see this certificate. Further checks
 * cover an algorithm whose digest has no matching constant and an algorithm name that
 * MessageDigest does not know.
 */
package cn.valratia.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignCheckUtilTest {

    /** A self-signed test certificate; its fingerprints below were computed by openssl. */
    private static final String CERT = "MIIBcjCCARmgAwIBAgIUA3s3omQe2+VfYcFDat1zbnDT/tkwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEdGVzdDAeFw0y"
            + "NjEyMTIxNzI3MzBaFw0zNjEyMDkxNzI3MzBaMA8xDTALBgNVBAMMBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAASnK3BziHHu"
            + "fW8A+6rCVv53Xg63IqAouoxozCfN5qStAS4pXb2sA5Woa0r7zgi04MLBH/e68uLF+Sk7uYdmBITfo1MwUTAdBgNVHQ4EFgQUFoVLU7Tf"
            + "XafyhBAVWLghXBRHVJMwHwYDVR0jBBgwFoAUFoVLU7TfXafyhBAVWLghXBRHVJMwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNH"
            + "ADBEAiAedkz6CfZ4J96iREIp+Akej2Hr/tL6JwowK7Fvr6vhLwIgWR1jqiF//tPJKC2rKBncFJnqQHAnBa2sr1cj+HVS6Hg=";

    /**
     * Set in the setup method and reused for every SignCheckUtil built in the test.
     */
    private Application app;

    @Before
    public void signPackage() {
        app = RuntimeEnvironment.getApplication();
        // The SigningInfo is created through Shadow.newInstanceOf, and its signatures are set
        // through its shadow rather than through a constructor.
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ShadowSigningInfo shadow = Shadow.extract(signingInfo);
        shadow.setSignatures(new Signature[]{new Signature(Base64.getDecoder().decode(CERT))});
        // getInternalMutablePackageInfo returns the package manager's stored record itself, so
        // assigning signingInfo changes what later package lookups return.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signingInfo = signingInfo;
    }

    @Test
    public void hashesTheFirstSignerAndAcceptsOnlyTheExpectedConstant() {
        SignCheckUtil sha1 = new SignCheckUtil(app, "SHA1");
        assertEquals("D2:98:D3:2D:D0:DE:D9:79:70:6F:CF:1F:E7:7C:BF:B2:4F:BA:24:F1", sha1.getSignatureHash());
        assertFalse(sha1.checkSignature());
        SignCheckUtil md5 = new SignCheckUtil(app, "MD5");
        assertEquals("F4:B8:50:D2:74:64:B5:AD:77:CB:8B:4B:92:98:CA:C2", md5.getSignatureHash());
        assertFalse(md5.checkSignature());
        SignCheckUtil unknown = new SignCheckUtil(app, "SHA-256");
        // A SHA-256 digest is 32 bytes: two hex digits each plus 31 colons gives 64 + 31 = 95
        // characters, which checks the format without fixing a value.
        assertEquals(95, unknown.getSignatureHash().length());
        assertFalse(unknown.checkSignature());
        // An algorithm name that MessageDigest does not know yields an empty string instead of an
        // exception.
        assertEquals("", new SignCheckUtil(app, "NOPE").getSignatureHash());
    }
}
