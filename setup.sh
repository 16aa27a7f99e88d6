#!/usr/bin/env bash
# Installs what the build and the app's host need on a new machine (Java 17, Maven and apt only),
# and lays out the device paths that the app names (the device stand-in, see README).
set -euo pipefail
if ! command -v aapt >/dev/null || ! command -v ffmpeg >/dev/null || ! command -v unzip >/dev/null \
    || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq --no-install-recommends aapt android-framework-res unzip ffmpeg >/dev/null
fi
# The app copies its ffmpeg asset into its data folder and runs /system/bin/chmod on it.
mkdir -p /data/data/tools.soft.videomesephotonikale /system/bin
[ -e /system/bin/chmod ] || ln -s "$(command -v chmod)" /system/bin/chmod
