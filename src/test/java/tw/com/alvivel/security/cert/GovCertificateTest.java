/*
 * Builds self-signed certificates with Bouncy Castle and checks how GovCertificate reads them. It
 * reads the certificate type from a type OID in Subject Directory Attributes, the ID from a
 * further attribute, the main name from the subject's CN, and a person's SERIALNUMBER. For company
 * certificates it also tells main from auxiliary. Certificates without the type attribute, or of a
 * type whose ID cannot be parsed, must fail with the messages asserted here.
 */
package tw.com.alvivel.security.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.Callable;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class GovCertificateTest {

	/**
	 * One RSA key pair, made once, both signs and is certified by every test certificate.
	 */
	private static KeyPair keys;

	private static final String PERSON_DN = "C=TW,CN=王小明,SERIALNUMBER=0000000112345678";

	@BeforeClass
	public static void setUp() throws Exception {
		// Registering the provider lets CertificateFactory be requested from BC by name when
		// parsing.
		Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	/**
	 * A self-signed certificate whose Subject Directory Attributes hold the type OID, then each
	 * further value under its own 7-byte attribute OID; no type gives no extension.
	 */
	private static X509Certificate cert(String subject, String type, ASN1Encodable... values) throws Exception {
		X500Name name = new X500Name(subject);
		// Serial number one and a validity of one day from now; subject and issuer are the same
		// name.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
				new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic());
		if (type != null) {
			ASN1EncodableVector attributes = new ASN1EncodableVector();
			// The first attribute carries the type OID. Each value i follows under the attribute
			// OID ending in 51 + i, so the first value sits at .51 and the second at .52.
			attributes.add(new Attribute(new ASN1ObjectIdentifier("2.16.886.1.100.2.1"),
					new DERSet(new ASN1ObjectIdentifier(type))));
			for (int i = 0; i < values.length; i++)
				attributes.add(new Attribute(new ASN1ObjectIdentifier("2.16.886.1.100.2." + (51 + i)),
						new DERSet(values[i])));
			// The extension is added as non-critical.
			builder.addExtension(Extension.subjectDirectoryAttributes, false, new DERSequence(attributes));
		}
		byte[] der = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
		// Re-parsing the DER through the BC factory gives a standard X509Certificate for
		// GovCertificate to read.
		return (X509Certificate) CertificateFactory.getInstance("X.509", "BC")
				.generateCertificate(new ByteArrayInputStream(der));
	}

	private static X509Certificate person() throws Exception {
		// A person certificate carries one value, at .51, which GetID reads back.
		return cert(PERSON_DN, "2.16.886.1.100.3.1.1", new DERIA5String("5678"));
	}

	private static X509Certificate company(String mainOrAuxiliary) throws Exception {
		// A company certificate puts the main or auxiliary OID at .51 and the ID at .52.
		return cert("C=TW,CN=測試公司", "2.16.886.1.100.3.2.2.1.1", new ASN1ObjectIdentifier(mainOrAuxiliary),
				new DERIA5String("12345675"));
	}

	/**
	 * Passes only if the call throws with exactly this message. A call that returns reaches fail,
	 * whose AssertionError is an Error, not an Exception, so it escapes the catch and fails the
	 * test.
	 */
	private static void assertFails(String message, Callable call) {
		try {
			call.call();
			fail(message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void readsPersonCertificate() throws Exception {
		X509Certificate cert = person();
		assertEquals(GovCertificate.CERT_CHT_PERSON, GovCertificate.GetCertType(cert));
		assertEquals("5678", GovCertificate.GetID(cert));
		assertEquals("王小明", GovCertificate.getMainName(cert));
		// GetSubjectSN returns the SERIALNUMBER part of the subject DN.
		assertEquals("0000000112345678", GovCertificate.GetSubjectSN(cert));
	}

	@Test
	public void readsCompanyCertificate() throws Exception {
		X509Certificate main = company("2.16.886.1.100.4.1");
		assertEquals(GovCertificate.CERT_CHT_COMPANY, GovCertificate.GetCertType(main));
		assertEquals("12345675", GovCertificate.GetID(main));
		assertEquals("測試公司", GovCertificate.getMainName(main));
		assertEquals(GovCertificate.MAIN_CERTIFICATE, GovCertificate.IsMainCard(main));
		X509Certificate auxiliary = company("2.16.886.1.100.4.2.1");
		assertEquals(GovCertificate.AUXILIARY_CERTIFICATE, GovCertificate.IsMainCard(auxiliary));
		assertEquals("12345675", GovCertificate.GetID(auxiliary));
		// GetSubjectSN refuses a company certificate with the message shown.
		assertFails("這憑證不是自然人憑證", () -> GovCertificate.GetSubjectSN(main));
	}

	@Test
	public void rejectsOtherCertificates() throws Exception {
		X509Certificate plain = cert("C=TW,CN=plain", null);
		// No extension gives CERT_NO_DEFINE, and GetID then refuses the certificate.
		assertEquals(GovCertificate.CERT_NO_DEFINE, GovCertificate.GetCertType(plain));
		assertFails("這憑證不是由GRCA體系所發行的", () -> GovCertificate.GetID(plain));
		X509Certificate server = cert("C=TW,CN=www", "2.16.886.1.100.3.3.1", new DERIA5String("x"));
		// A server certificate's type is recognised, but GetID cannot parse an ID from it.
		assertEquals(GovCertificate.CERT_CHT_SERVER, GovCertificate.GetCertType(server));
		assertFails("憑證無法分析", () -> GovCertificate.GetID(server));
	}
}
