#!/usr/bin/env bash
# Stand-in for the weather feed and the photo host, which can't be had here: a static HTTP server
# on localhost:8642 serving stubs/www (weather.xml, its icons and the course photos).
cd "$(dirname "$0")/www" && exec python3 -m http.server 8642 --bind 127.0.0.1
