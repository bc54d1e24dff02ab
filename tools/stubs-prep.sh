#!/usr/bin/env bash
# Prepares the stand-ins of stubs/ that are not Java, for the build and tests:
#   1. builds the stand-in of the native library libpTool (stubs/libpTool/libpTool.c) for this
#      machine: <build directory>/native/liblibpTool.so, found through java.library.path
#   2. makes this machine's stand-in keys, once, in <build directory>/stub-keys (the folder the
#      system property iotview.keys names): aes.key, ssl.psd (key store password), ca.p12 and
#      ca.pem (a CA), server.p12 (the stand-in server's key and a certificate the CA signed)
#   3. makes, once, the app's MQTT client key (mqtt_client.p12: a key and a certificate the CA
#      signed, with the key store password, which the broker of the stand-in server asks for) and
#      trust.jks (the JDK's CAs and the stand-in CA: the tests' default trust store, so that the
#      app's MQTT client trusts the broker); adds mqtt_client.p12 to the app's assets in
#      <build directory>/resources.ap_
# Usage: stubs-prep.sh <project basedir> <build directory>
# Env:   JAVA_HOME  JDK (keytool, JNI headers)
set -euo pipefail
base="$1"
build="$2"
keytool="$JAVA_HOME/bin/keytool"

mkdir -p "$build/native"
lib="$build/native/liblibpTool.so"
src="$base/stubs/libpTool/libpTool.c"
if [ ! -f "$lib" ] || [ "$src" -nt "$lib" ]; then
  gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$lib" "$src"
fi

keys="$build/stub-keys"
if [ ! -f "$keys/server.p12" ]; then
  rm -rf "$keys"
  mkdir -p "$keys"
  random() { head -c 64 /dev/urandom | od -An -tx1 | tr -d ' \n' | head -c "$1"; }
  random 32 > "$keys/aes.key"
  random 24 > "$keys/ssl.psd"
  pass="$(cat "$keys/ssl.psd")"
  kt() { "$keytool" -storetype PKCS12 -storepass "$pass" "$@"; }
  kt -genkeypair -keystore "$keys/ca.p12" -alias ca -keyalg EC -groupname secp256r1 \
    -dname "CN=IoTView stand-in CA" -ext bc:c -validity 3650
  kt -exportcert -rfc -keystore "$keys/ca.p12" -alias ca -file "$keys/ca.pem"
  kt -genkeypair -keystore "$keys/server.p12" -alias server -keyalg EC -groupname secp256r1 \
    -dname "CN=localhost" -validity 3650
  kt -certreq -keystore "$keys/server.p12" -alias server \
    | kt -gencert -keystore "$keys/ca.p12" -alias ca -ext san=dns:localhost -validity 3650 -rfc \
    > "$keys/server.pem"
  kt -importcert -noprompt -keystore "$keys/server.p12" -alias ca -file "$keys/ca.pem"
  kt -importcert -keystore "$keys/server.p12" -alias server -file "$keys/server.pem"
  rm "$keys/server.pem"
fi

if [ ! -f "$keys/mqtt_client.p12" ] || [ ! -f "$keys/trust.jks" ]; then
  pass="$(cat "$keys/ssl.psd")"
  kt() { "$keytool" -storetype PKCS12 -storepass "$pass" "$@"; }
  rm -f "$keys/mqtt_client.p12" "$keys/trust.jks"
  kt -genkeypair -keystore "$keys/mqtt_client.p12" -alias client -keyalg EC -groupname secp256r1 \
    -dname "CN=IoTView app" -validity 3650
  kt -certreq -keystore "$keys/mqtt_client.p12" -alias client \
    | kt -gencert -keystore "$keys/ca.p12" -alias ca -validity 3650 -rfc > "$keys/client.pem"
  kt -importcert -noprompt -keystore "$keys/mqtt_client.p12" -alias ca -file "$keys/ca.pem"
  kt -importcert -keystore "$keys/mqtt_client.p12" -alias client -file "$keys/client.pem"
  rm "$keys/client.pem"
  if [ -f "$JAVA_HOME/lib/security/cacerts" ]; then
    "$keytool" -importkeystore -noprompt -srckeystore "$JAVA_HOME/lib/security/cacerts" -srcstorepass changeit \
      -destkeystore "$keys/trust.jks" -deststoretype JKS -deststorepass "$pass" >/dev/null 2>&1
  fi
  "$keytool" -importcert -noprompt -keystore "$keys/trust.jks" -storetype JKS -storepass "$pass" \
    -alias iotview-stand-in-ca -file "$keys/ca.pem"
fi
mkdir -p "$build/stub-assets/assets"
cp "$keys/mqtt_client.p12" "$build/stub-assets/assets/"
(cd "$build/stub-assets" && { aapt remove "$build/resources.ap_" assets/mqtt_client.p12 >/dev/null 2>&1 || true; } \
  && aapt add "$build/resources.ap_" assets/mqtt_client.p12 >/dev/null)
