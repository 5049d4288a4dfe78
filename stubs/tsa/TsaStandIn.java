/*
 * Timestamp authority stand-in (stubs/): a local HTTP server that answers RFC 3161 timestamp requests, for
 * DigistampService (doctimestamp), whose default authority is a public service that no run or test may call.
 * Each POST of an application/timestamp-query body gets a signed timestamp response (application/timestamp-reply)
 * made by BouncyCastle's TimeStampResponseGenerator, with an RSA key and a self-signed TSA certificate that the
 * stand-in creates at start. It listens on 127.0.0.1 only and prints its URL on the first line of its output;
 * point the env value timestamp.http.url at that URL. Any user and password are accepted.
 *
 * Run (after mvn package): java -cp "target/lib/*" stubs/tsa/TsaStandIn.java [port, default 0 = a free port]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public class TsaStandIn {

	/** policy of the tokens: an OID of the example arc (2.999) */
	static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("2.999.3161");

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		TimeStampResponseGenerator responses = responseGenerator();
		AtomicLong serial = new AtomicLong(System.currentTimeMillis());

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, responses, BigInteger.valueOf(serial.incrementAndGet()));
			} catch (Exception e) {
				System.err.println("TSA stand-in: " + e);
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes());
			}
		});
		server.start();
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/TSA");
		System.out.flush();
	}

	static void answer(HttpExchange exchange, TimeStampResponseGenerator responses, BigInteger serial) throws Exception {
		if (!"POST".equals(exchange.getRequestMethod())) {
			reply(exchange, 405, "text/plain", "POST a timestamp query".getBytes());
			return;
		}
		if (!"application/timestamp-query".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
			reply(exchange, 415, "text/plain", "Content-Type must be application/timestamp-query".getBytes());
			return;
		}
		TimeStampRequest request;
		try {
			request = new TimeStampRequest(exchange.getRequestBody().readAllBytes());
		} catch (IOException e) {
			reply(exchange, 400, "text/plain", ("Not a timestamp query: " + e.getMessage()).getBytes());
			return;
		}
		// a request the generator refuses (unknown digest algorithm, policy...) gets a rejection response
		TimeStampResponse response = responses.generate(request, serial, new Date());
		System.out.println("request: " + request.getMessageImprintAlgOID() + " status: " + response.getStatus());
		reply(exchange, 200, "application/timestamp-reply", response.getEncoded());
	}

	static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The key, the self-signed timestamping certificate and the BouncyCastle generators built on them. */
	static TimeStampResponseGenerator responseGenerator() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair key = kpg.generateKeyPair();
		X500Name name = new X500Name("CN=RLT timestamp authority stand-in");
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder cb = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
				new Date(now - 86400000L), new Date(now + 365L * 86400000L), name, key.getPublic());
		// RFC 3161: the TSA certificate has the critical extended key usage timeStamping only
		cb.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		X509Certificate cert = new JcaX509CertificateConverter()
				.getCertificate(cb.build(new JcaContentSignerBuilder("SHA256withRSA").build(key.getPrivate())));

		DigestCalculator certDigest = new JcaDigestCalculatorProviderBuilder().build()
				.get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256));
		TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
				new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", key.getPrivate(), cert), certDigest, POLICY);
		tokens.addCertificates(new JcaCertStore(List.of(cert)));
		return new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
	}
}
