#!/bin/sh
# Makes the self-signed certificate for the stand-in server (server.py) and a PKCS12 trust store holding it
# (for -Djavax.net.ssl.trustStore, password "changeit"). Usage: make-cert.sh [OUT_DIR] (default target/stubs).
# Skips whatever already exists.
set -e
out=${1:-target/stubs}
mkdir -p "$out"
if [ ! -f "$out/server-cert.pem" ] || [ ! -f "$out/server-key.pem" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=api.service.example" \
    -addext "subjectAltName=DNS:api.service.example,DNS:api.app-backend.example,DNS:api.diary-service.example,DNS:weatherkit.apple.com,DNS:localhost,IP:127.0.0.1" \
    -keyout "$out/server-key.pem" -out "$out/server-cert.pem" 2>/dev/null
  rm -f "$out/truststore.p12"
fi
if [ ! -f "$out/truststore.p12" ]; then
  keytool -importcert -noprompt -alias stub-server -file "$out/server-cert.pem" \
    -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
