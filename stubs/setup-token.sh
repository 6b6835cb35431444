#!/usr/bin/env bash
# Stand-in for the smart card and the PKI around it (run from the repository root, needs softhsm2,
# openssl and keytool). Makes a test CA; on a SoftHSM token labelled "ziisc-test" (user PIN 1234)
# a signing certificate (non-repudiation, an allowed policy) and a client authentication
# certificate; conf/truststore.jks with the CA; the service stand-in's key and certificate
# (localhost) in stubs-data/pki; and soft-token/soft-pkcs11.0.1.8.dll, the soft keystore path the
# program names, as a link to the SoftHSM library. Nothing it makes is committed.
set -euo pipefail
LIB=/usr/lib/softhsm/libsofthsm2.so
PIN=1234
PKI=stubs-data/pki
rm -rf "$PKI" && mkdir -p "$PKI" conf soft-token
ln -sf "$LIB" soft-token/soft-pkcs11.0.1.8.dll

softhsm2-util --delete-token --token ziisc-test >/dev/null 2>&1 || true
softhsm2-util --init-token --free --label ziisc-test --pin $PIN --so-pin 12345678 >/dev/null

cd "$PKI"
openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.pem -days 3650 -subj "/C=HR/O=Test/CN=Test CA" \
	-addext "basicConstraints=critical,CA:true" -addext "keyUsage=critical,keyCertSign,cRLSign" 2>/dev/null
issue() { # name subject extensions
	openssl req -newkey rsa:2048 -nodes -keyout $1.key -out $1.csr -subj "$2" 2>/dev/null
	printf '%s\n' "$3" > $1.ext
	openssl x509 -req -in $1.csr -CA ca.pem -CAkey ca.key -CAcreateserial -days 825 -out $1.pem -extfile $1.ext 2>/dev/null
	openssl pkcs12 -export -inkey $1.key -in $1.pem -certfile ca.pem -name $1 -passout pass:changeit -out $1.p12
}
issue sign "/C=HR/O=Test d.o.o./CN=Ivan Horvat (potpis)" \
	"keyUsage=critical,nonRepudiation
certificatePolicies=1.3.124.1104.5.11.1.2.2"
issue auth "/C=HR/O=Test d.o.o./CN=Ivan Horvat (autentikacija)" \
	"keyUsage=critical,digitalSignature,keyEncipherment
extendedKeyUsage=clientAuth"
issue service "/C=HR/O=Test Carina/CN=localhost" \
	"keyUsage=critical,digitalSignature,keyEncipherment
extendedKeyUsage=serverAuth
subjectAltName=DNS:localhost,IP:127.0.0.1"

printf 'name=setup\nlibrary=%s\n' "$LIB" > pkcs11.cfg
for name in sign auth; do
	keytool -importkeystore -noprompt -srckeystore $name.p12 -srcstoretype PKCS12 -srcstorepass changeit \
		-destkeystore NONE -deststoretype PKCS11 -deststorepass $PIN -addprovider SunPKCS11 -providerArg pkcs11.cfg >/dev/null 2>&1
done
cd - >/dev/null
rm -f conf/truststore.jks
keytool -importcert -noprompt -alias test-ca -file "$PKI/ca.pem" -keystore conf/truststore.jks -storetype JKS -storepass changeit >/dev/null
echo "token ziisc-test (PIN $PIN), conf/truststore.jks and $PKI ready"
