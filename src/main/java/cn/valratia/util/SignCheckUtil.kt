/*
 * Hashes the app's first signing certificate and compares the result with fixed colon-separated
 * hex strings. The constructor's type is used both as the MessageDigest algorithm name and to
 * choose which expected string checkSignature compares against. getSignatureHash reads the
 * certificate, digests it and formats it through bytesToHex. checkSignature stores that result in
 * currentSignature before comparing. Any failure while reading leaves an empty string, which
 * matches neither expected value.
 */
package cn.valratia.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale

/**
 * type is passed unchanged to MessageDigest.getInstance and compared case-sensitively with "SHA1"
 * and "MD5", so any other value makes checkSignature return false.
 */
class SignCheckUtil(private var context: Context, private var type: String) {
    private val expectedMd5 = "51:95:84:90:6E:AE:B1:F3:E4:D8:2D:17:14:4B:57:94"
    private val expectedSha1 = "F9:A6:E1:B4:F5:10:A2:8D:A9:7B:38:B0:F3:11:9E:E0:41:9E:91:11"
    private var currentSignature: String? = null

    /**
     * Writes each byte as two upper-case hex digits joined by colons. For example, 0x0A gives
     * toHexString "a", padded to "0a", then "0A". 0xF3 is -13 as an Int, giving "fffffff3", which
     * is cut to "f3", then "F3".
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (i in bytes.indices) {
            val text = Integer.toHexString(bytes[i].toInt())
            val len = text.length
            var s1 = if (len == 1) "0$text" else text
            // 负字节会扩展为 8 位十六进制，只保留最后两位
            if (len > 2) {
                s1 = s1.substring(len - 2, len)
            }
            s1 = s1.uppercase(Locale.getDefault())
            sb.append(s1)
            // No colon follows the last byte, so a 16-byte MD5 gives 47 characters and a 20-byte
            // SHA-1 gives 59, the same lengths as the expected strings.
            if (i < bytes.size - 1) {
                sb.append(':')
            }
        }
        return sb.toString()
    }

    fun checkSignature(): Boolean {
        currentSignature = getSignatureHash()
        // Returns true only when type names an algorithm and the hash equals that algorithm's
        // expected string. An empty hash fails both branches.
        return if (TextUtils.equals(type, "SHA1") && currentSignature == expectedSha1) {
            true
        } else TextUtils.equals(type, "MD5") && currentSignature == expectedMd5
    }

    /**
     * 获取应用签名散列值
     * type : MD5  or SHA1
     */
    fun getSignatureHash(): String {
        val pm = context.packageManager
        val packageName = context.packageName
        var result = ""
        try {
            // Above API 28 the code reads signingInfo.apkContentsSigners; older versions use the
            // GET_SIGNATURES array. Both paths take element 0 only and digest the certificate's
            // full DER encoding, not just its key.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signInfo = packageInfo.signingInfo
                val signatures = signInfo.apkContentsSigners
                val cert = signatures[0].toByteArray()
                val input: InputStream = ByteArrayInputStream(cert)
                val cf = CertificateFactory.getInstance("X509")
                val c = cf.generateCertificate(input) as X509Certificate
                val md = MessageDigest.getInstance(type)
                val publicKey = md.digest(c.encoded)
                result = bytesToHex(publicKey)
            } else {
                val pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                val sigs = pi.signatures
                val cert = sigs[0].toByteArray()
                val input: InputStream = ByteArrayInputStream(cert)
                val cf = CertificateFactory.getInstance("X509")
                val c = cf.generateCertificate(input) as X509Certificate
                val md = MessageDigest.getInstance(type)
                val publicKey = md.digest(c.encoded)
                result = bytesToHex(publicKey)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: CertificateEncodingException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Trims characters at or below ' ' from both ends, as String.trim does. bytesToHex output
        // never contains such characters, so a non-empty result comes back unchanged. For an empty
        // result, endIndex is -1, the loop never runs, and subSequence(0, 0) returns "".
        var startIndex = 0
        var endIndex = result.length - 1
        var isStarted = false
        while (startIndex <= endIndex) {
            var index = if (!isStarted) startIndex else endIndex
            var isMatch = result[index] <= ' '
            if (!isStarted) {
                if (!isMatch) {
                    isStarted = true
                } else {
                    startIndex++
                }
            } else {
                if (!isMatch) {
                    break
                } else {
                    endIndex--
                }
            }
        }
        return result.subSequence(startIndex, endIndex + 1).toString()
    }
}
