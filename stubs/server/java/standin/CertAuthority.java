// Stand-in for the backend's TLS certificates: the stand-in's CA (made by the build or once per JVM) signs one certificate per requested host.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedKeyManager;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Signs a certificate for each host a client tunnels to, and makes the JVM's clients trust the CA. */
final class CertAuthority {
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());
    private final Map<String, SSLContext> contexts = new ConcurrentHashMap<>();
    private final KeyPair caKeys;
    private final KeyPair hostKeys;
    private final X500Name caName;
    final X509Certificate caCert;

    /**
     * The CA is read from the key store named by the system property standin.ca (made by
     * stubs/server/make-ca.sh, which the test JVM trusts from its start), else made once per JVM and
     * kept in a temporary key store: Conscrypt, shared by all Robolectric sandboxes, caches the
     * default trust it first reads.
     */
    CertAuthority() throws Exception {
        File file = new File(System.getProperty("standin.ca",
                new File(System.getProperty("java.io.tmpdir"), "standin-ca-" + ProcessHandle.current().pid() + ".jks").getPath()));
        char[] pw = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        hostKeys = kpg.generateKeyPair();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, pw);
            }
            caCert = (X509Certificate) ks.getCertificate("ca");
            caKeys = new KeyPair(caCert.getPublicKey(), (PrivateKey) ks.getKey("ca", pw));
        } else {
            caKeys = kpg.generateKeyPair();
            X500Name name = new X500Name("CN=Stand-in backend CA");
            X509v3CertificateBuilder b = builder(name, name, caKeys);
            b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
            caCert = sign(b);
            ks.load(null, null);
            ks.setKeyEntry("ca", caKeys.getPrivate(), pw, new X509Certificate[]{caCert});
            try (OutputStream out = new FileOutputStream(file)) {
                ks.store(out, pw);
            }
            file.deleteOnExit();
        }
        caName = X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded());
    }

    private X509v3CertificateBuilder builder(X500Name issuer, X500Name subject, KeyPair keys) {
        long now = System.currentTimeMillis();
        return new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial.incrementAndGet()),
                new Date(now - 86_400_000L), new Date(now + 365L * 86_400_000L), subject, keys.getPublic());
    }

    private X509Certificate sign(X509v3CertificateBuilder b) throws Exception {
        return new JcaX509CertificateConverter().getCertificate(
                b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())));
    }

    /** The server side of a tunnel to host: a TLS context holding a certificate for that name. */
    SSLContext serverContext(String host) {
        return contexts.computeIfAbsent(host, h -> {
            try {
                X509v3CertificateBuilder b = builder(caName, new X500Name("CN=" + h), hostKeys);
                boolean ip = h.matches("[0-9.]+") || h.contains(":");
                b.addExtension(Extension.subjectAlternativeName, false,
                        new GeneralNames(new GeneralName(ip ? GeneralName.iPAddress : GeneralName.dNSName, h)));
                b.addExtension(Extension.basicConstraints, true, new BasicConstraints(false));
                b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth));
                X509Certificate[] chain = {sign(b), caCert};
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(new X509ExtendedKeyManager[]{new HostKeyManager(chain, hostKeys.getPrivate())}, null, null);
                return ctx;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Points the JVM's default trust (trust-store properties, default SSLContext, HttpsURLConnection) at the CA. */
    void installTrust(File dir) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(null, null);
        ks.setCertificateEntry("standin-ca", caCert);
        File file = new File(dir, "standin-truststore.jks");
        try (OutputStream out = new FileOutputStream(file)) {
            ks.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    private static final class HostKeyManager extends X509ExtendedKeyManager {
        private final X509Certificate[] chain;
        private final PrivateKey key;

        HostKeyManager(X509Certificate[] chain, PrivateKey key) {
            this.chain = chain;
            this.key = key;
        }

        /**
         * Each chooser ignores the issuers offered and the socket or engine, so one certificate
         * chain is served whatever the client trusts.
         */
        @Override public String chooseServerAlias(String type, Principal[] issuers, Socket s) { return alias(type); }
        @Override public String chooseEngineServerAlias(String type, Principal[] issuers, SSLEngine e) { return alias(type); }
        @Override public String[] getServerAliases(String type, Principal[] issuers) { return new String[]{alias(type)}; }
        /**
         * Only the RSA key type gets an alias, and any other type gets null, so a handshake
         * through this key manager can only use suites that sign with an RSA key.
         */
        private String alias(String type) { return "RSA".equals(type) ? "host" : null; }
        /**
         * The alias is not checked: the same chain and key come back for any name.
         */
        @Override public X509Certificate[] getCertificateChain(String alias) { return chain; }
        @Override public PrivateKey getPrivateKey(String alias) { return key; }
        /**
         * No client aliases are offered, so this context never presents a client certificate.
         */
        @Override public String[] getClientAliases(String type, Principal[] issuers) { return null; }
        @Override public String chooseClientAlias(String[] type, Principal[] issuers, Socket s) { return null; }
    }
}
