#!/bin/bash
# Backend stand-in, build step (generate-test-resources): makes the stand-in's CA once per target/
# (key store standin-ca.jks) and a trust store holding its certificate (standin-truststore.jks),
# which the test JVM trusts from its start (surefire's javax.net.ssl.trustStore).
set -euo pipefail
T=${1:-target}
mkdir -p "$T"
if [ ! -f "$T/standin-truststore.jks" ]; then
  rm -f "$T/standin-ca.jks" "$T/standin-ca.pem"
  keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=Stand-in backend CA" \
    -ext bc:c -ext ku:c=keyCertSign,cRLSign -keystore "$T/standin-ca.jks" -storetype JKS \
    -storepass standin -keypass standin 2>/dev/null
  keytool -exportcert -alias ca -rfc -file "$T/standin-ca.pem" -keystore "$T/standin-ca.jks" -storepass standin 2>/dev/null
  keytool -importcert -noprompt -alias standin-ca -file "$T/standin-ca.pem" -keystore "$T/standin-truststore.jks" \
    -storetype JKS -storepass standin 2>/dev/null
fi
