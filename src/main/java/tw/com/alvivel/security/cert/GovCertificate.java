/*
 * Classifies an X509Certificate by reading the raw bytes of the extension with OID 2.5.29.9. It
 * compares a length-prefixed slice at a fixed offset against a table of byte arrays to yield one
 * of the int type codes. GetID, IsMainCard, GetSubjectSN and getMainName each call GetCertType
 * first. They then either walk further fixed offsets in the same extension bytes or parse the
 * subject name. All members are static and hold no mutable state, so no call order is needed; main
 * parses a certificate file through the BouncyCastle provider and prints the results.
 */
package tw.com.alvivel.security.cert;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class GovCertificate {

	/**
  * Subject Directory Attributes
  */
	private static final String CERT_CHT_OID = "2.5.29.9";
	/**
  * 此憑證為 User 之憑證
  */
	private static final byte[] CERT_CHT_TYPE_OID = {
	6, 7, 96, -122, 118, 1, 100, 2, 1, 49 };
	/**
  * 自然人憑證
  */
	private static final byte[] CERT_CHT_PERSON_OID = {
	96, -122, 118, 1, 100, 3, 1, 1 };
	/**
  * 工商憑證
  */
	private static final byte[] CERT_CHT_COMPANY_OID = {
	96, -122, 118, 1, 100, 3, 2, 2, 1, 1 };
	/**
  * 分公司、分號、代表人、授權人或應用業務主管機關核准之代理人
  */
	private static final byte[] CERT_CHT_BRANCH_COMPANY_OID = {
	96, -122, 118, 1, 100, 3, 2, 3, 3, 1 };
	/**
  * 政府機關憑證
  */
	private static final byte[] CERT_CHT_GOVERNMENT_NUIT_OID = {
	96, -122, 118, 1, 100, 3, 2, 1, 2 };
	/**
  * 伺服器憑證
  */
	private static final byte[] CERT_CHT_SERVER_OID = {
	96, -122, 118, 1, 100, 3, 3, 1 };
	/**
  * 商業憑證
  */
	private static final byte[] CERT_CHT_BUSINESS_OID = {
	96, -122, 118, 1, 100, 3, 2, 3, 1 };
	/**
  * 學術憑證
  */
	private static final byte[] CERT_CHT_SCHOOL_OID = {
	96, -122, 118, 1, 100, 3, 2, 11 };
	/**
  * 法人伺服器憑證
  */
	private static final byte[] CERT_CHT_JURIDICAL_OID = {
	96, -122, 118, 1, 100, 3, 2, 2, 2, 1 };
	/**
  * 特殊行業憑證
  */
	private static final byte[] CERT_CHT_FREE_JOB_OID = {
	96, -122, 118, 1, 100, 3, 2, 3, 4 };
	/**
  * 其他團體憑證
  */
	private static final byte[] CERT_CHT_OTHER_GROUP_OID = {
	96, -122, 118, 1, 100, 3, 2, 49 };
	/**
  * 附屬機關憑證
  */
	private static final byte[] CERT_CHT_AUXILIARY_GOVERNMENT_NUIT_OID = {
	96, -122, 118, 1, 100, 3, 2, 1, 1 };

	//未定義	0
	public static final int CERT_NO_DEFINE = 0;
	//自然人憑證	1
	public static final int CERT_CHT_PERSON = 1;
	//工商憑證	2
	public static final int CERT_CHT_COMPANY = 2;
	//分公司、分號、代表人、授權人或應用業務主管機關核准之代理人	3
	public static final int CERT_CHT_BRANCH_COMPANY = 3;
	//政府機關憑證	4
	public static final int CERT_CHT_GOVERNMENT_NUIT = 4;
	//伺服器憑證	5
	public static final int CERT_CHT_SERVER = 5;
	//商業憑證	6
	public static final int CERT_CHT_BUSINESS = 6;
	//學術憑證	7
	public static final int CERT_CHT_SCHOOL = 7;
	//法人伺服器憑證	8
	public static final int CERT_CHT_JURIDICAL = 8;
	//特殊行業憑證	9
	public static final int CERT_CHT_FREE_JOB = 9;
	//其他團體憑證	10
	public static final int CERT_CHT_OTHER_GROUP = 10;
	//附屬機關憑證	11
	public static final int CERT_CHT_AUXILIARY_GOVERNMENT_NUIT = 11;

	//主要憑證
	public static final int MAIN_CERTIFICATE = 1;

	//附屬憑證
	public static final int AUXILIARY_CERTIFICATE = 2;

	/**
	 * Copies length bytes starting at index into a new array; index 19 and length 8 yields
	 * data[19..26]. A range past the end throws ArrayIndexOutOfBoundsException, and a negative
	 * length throws NegativeArraySizeException.
	 */
	private static byte[] getBytes(byte[] data, int index, int length) {
		byte[] ret = new byte[length];
		for (int i = 0; i < length; i++) {
			ret[i] = data[i + index];
		}
		return ret;
	}

	/**
	    取得憑證的型態
	*/
	public static int GetCertType(X509Certificate cert) throws Exception {
		// getExtensionValue gives the DER-encoded OCTET STRING wrapping the extension, or null
		// when the certificate lacks it, which is reported as an undefined type.
		byte[] exts = cert.getExtensionValue(CERT_CHT_OID);
		if (exts == null) {
			return CERT_NO_DEFINE;
		}
		// The byte at offset 18 is taken as the length of the type bytes that start at offset 19.
		// If exts[18] is 8, bytes 19 through 26 are compared. Java bytes are signed, so a value
		// above 127 turns negative and the copy throws.
		byte[] certType = getBytes(exts, 19, exts[18]);

		// Arrays.equals needs equal length and equal content, so a slice of the wrong length never
		// matches; the first matching array decides the code.
		if (Arrays.equals(CERT_CHT_PERSON_OID, certType)) {
			return CERT_CHT_PERSON;
		} else if (Arrays.equals(CERT_CHT_COMPANY_OID, certType)) {
			return CERT_CHT_COMPANY;
		} else if (Arrays.equals(CERT_CHT_BRANCH_COMPANY_OID, certType)) {
			return CERT_CHT_BRANCH_COMPANY;
		} else if (Arrays.equals(CERT_CHT_GOVERNMENT_NUIT_OID, certType)) {
			return CERT_CHT_GOVERNMENT_NUIT;
		} else if (Arrays.equals(CERT_CHT_SERVER_OID, certType)) {
			return CERT_CHT_SERVER;
		} else if (Arrays.equals(CERT_CHT_BUSINESS_OID, certType)) {
			return CERT_CHT_BUSINESS;
		} else if (Arrays.equals(CERT_CHT_SCHOOL_OID, certType)) {
			return CERT_CHT_SCHOOL;
		}
		else if (Arrays.equals(CERT_CHT_JURIDICAL_OID, certType)) {
			return CERT_CHT_JURIDICAL;
		}
		else if (Arrays.equals(CERT_CHT_FREE_JOB_OID, certType)) {
			return CERT_CHT_FREE_JOB;
		}
		else if (Arrays.equals(CERT_CHT_OTHER_GROUP_OID, certType)) {
			return CERT_CHT_OTHER_GROUP;
		}
		else if (Arrays.equals(CERT_CHT_AUXILIARY_GOVERNMENT_NUIT_OID, certType)) {
			return CERT_CHT_AUXILIARY_GOVERNMENT_NUIT;
		}
		return CERT_NO_DEFINE;
	}

	/**
	    取得憑證ID
	*/
	public static String GetID(X509Certificate cert) throws Exception {
		byte[] exts = cert.getExtensionValue(CERT_CHT_OID);

		// The type picks the offset below; exts is non-null whenever a known type comes back.
		int certType = GetCertType(cert);
		if (certType == CERT_NO_DEFINE) {
			throw new Exception("這憑證不是由GRCA體系所發行的");
		}
		// The offset starts at 33 and moves past the matched type bytes. For a person certificate
		// that is 33 + 8 = 41, so exts[41] holds the ID length and the ID starts at 42.
		int point = 33;
		switch (certType) {
			case CERT_CHT_PERSON:
				point += CERT_CHT_PERSON_OID.length;
				break;
			case CERT_CHT_COMPANY:
				point += CERT_CHT_COMPANY_OID.length;
				break;
			case CERT_CHT_BRANCH_COMPANY:
				point += CERT_CHT_BRANCH_COMPANY_OID.length;
				break;
			case CERT_CHT_GOVERNMENT_NUIT:
				point += CERT_CHT_GOVERNMENT_NUIT_OID.length;
				break;
			case CERT_CHT_BUSINESS:
				point += CERT_CHT_BUSINESS_OID.length;
				break;
			case CERT_CHT_SCHOOL:
				point += CERT_CHT_SCHOOL_OID.length;
				break;
			case CERT_CHT_JURIDICAL:
				point += CERT_CHT_JURIDICAL_OID.length;
				break;
			// CERT_CHT_SERVER, CERT_CHT_FREE_JOB, CERT_CHT_OTHER_GROUP and
			// CERT_CHT_AUXILIARY_GOVERNMENT_NUIT have no case here, so they throw.
			default:
				throw new Exception("憑證無法分析");
		}
		if (certType != CERT_CHT_PERSON) {
			// For other types, the byte at the offset plus 15 is added to it. For a company
			// certificate with exts[43] = 8, the ID length is then read at 43 + 8 + 15 = 66.
			point += (exts[point] + 15);
		}
		int length = exts[point];
		byte[] id = getBytes(exts, point + 1, length);
		// Decodes with the platform default charset.
		return new String(id);
	}

	/**
		是否為主要憑證
	*/
	public static int IsMainCard(X509Certificate cert) throws Exception {
		byte[] exts = cert.getExtensionValue(CERT_CHT_OID);
		int certType = GetCertType(cert);
		if (certType == CERT_NO_DEFINE) {
			throw new Exception("這憑證不是由GRCA體系所發行的");
		}
		// Uses the same offsets as GetID, for example 33 + 10 = 43 for CERT_CHT_COMPANY.
		int point = 33;
		switch (certType) {
			case CERT_CHT_COMPANY:
				point += CERT_CHT_COMPANY_OID.length;
				break;
			case CERT_CHT_BRANCH_COMPANY:
				point += CERT_CHT_BRANCH_COMPANY_OID.length;
				break;
			case CERT_CHT_GOVERNMENT_NUIT:
				point += CERT_CHT_GOVERNMENT_NUIT_OID.length;
				break;
			case CERT_CHT_BUSINESS:
				point += CERT_CHT_BUSINESS_OID.length;
				break;
			case CERT_CHT_SCHOOL:
				point += CERT_CHT_SCHOOL_OID.length;
				break;
			case CERT_CHT_JURIDICAL:
				point += CERT_CHT_JURIDICAL_OID.length;
				break;
			default:
				// Person certificates, and the four types without a case, are always reported as
				// MAIN_CERTIFICATE.
				return MAIN_CERTIFICATE;
		}
		// Only a byte equal to 7 at that offset gives MAIN_CERTIFICATE; any other value gives
		// AUXILIARY_CERTIFICATE.
		if (exts[point] == 7) {
			return MAIN_CERTIFICATE;
		}
		return AUXILIARY_CERTIFICATE;
	}

	/**
	    取出自然人憑證的SN序號
	    @param cert X509Certificate
	    @return String 自然人憑證序號
	   */
	public static String GetSubjectSN(X509Certificate cert) throws Exception {
		if (GetCertType(cert) != CERT_CHT_PERSON) {
			throw new Exception("這憑證不是自然人憑證");
		}
		String subjectDN = cert.getSubjectDN().getName();
		// 13 is the length of SERIALNUMBER=, so the text from after its last occurrence to the end
		// of the name is returned. The name format comes from getSubjectDN.
		return subjectDN.substring(subjectDN.lastIndexOf("SERIALNUMBER=") + 13);
	}

	/**
	    取得憑證的主要名稱
	    @param cert X509Certificate
	    @return String 該憑證主要名稱
	   */
	public static String getMainName(X509Certificate cert) throws Exception {
		int certType = GetCertType(cert);
		if (certType == CERT_NO_DEFINE) {
			throw new Exception("這憑證不是由GRCA體系所發行的");
		}
		// The RFC 2253 name is split at every comma. A person certificate takes the value of the
		// second component and every other type the first, each read after its first equals sign.
		String[] subjectDN = cert.getSubjectX500Principal().getName().split(",");
		switch (certType) {
			case CERT_CHT_PERSON:
				return subjectDN[1].substring(subjectDN[1].indexOf("=") + 1);
			default:
				return subjectDN[0].substring(subjectDN[0].indexOf("=") + 1);
		}
	}

	public static void main(String[] argv) throws Exception {
		// Registering BouncyCastle lets the "BC" provider name resolve in getInstance, which
		// otherwise throws NoSuchProviderException.
		Security.addProvider(new BouncyCastleProvider());
		CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
		InputStream in = new FileInputStream("c:/ca_root/附屬機關.cer");
		X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
		System.out.println(GetCertType(cert));
		System.out.println(IsMainCard(cert));
		System.out.println(getMainName(cert));
		System.out.println(cert.getIssuerX500Principal().getName());
	}
}
