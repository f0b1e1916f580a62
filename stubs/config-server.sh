#!/bin/sh
# Stand-in for the ads config server: serves config/adsConfig.json on 127.0.0.1 (port $1, default
# 8765) with python3's plain static http.server, which logs each request to standard error.
exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1 --directory "$(dirname "$0")/config"
