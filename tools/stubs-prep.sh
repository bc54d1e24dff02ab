#!/usr/bin/env bash
# Prepares the stand-ins of stubs/ that are not Java, for the build and tests:
#   1. builds the stand-in of the native library libpTool (stubs/libpTool/libpTool.c) for this
#      machine: <build directory>/native/liblibpTool.so, found through java.library.path
#   2. makes this machine's stand-in keys, once, in <build directory>/stub-keys (the folder the
#      system property iotview.keys names): aes.key, ssl.psd (key store password), ca.p12 and
#      ca.pem (a CA), server.p12 (the stand-in server's key and a certificate the CA signed)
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
