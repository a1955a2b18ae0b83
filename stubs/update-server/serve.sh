#!/usr/bin/env bash
# Stand-in for the app's update server, which can't be had here. It serves this folder on
# 127.0.0.1, port 8765 unless another is given, the address that the app's update_url setting
# (src/main/res/values/strings.xml) names: version.json, the newest version's information, and the
# APK file that it points at (a placeholder archive). Python's http.server does the serving.
cd "$(dirname "$0")" && exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1
