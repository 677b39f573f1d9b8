#!/usr/bin/env bash
# Stand-in for the device's file system layout: makes the paths the app's code uses on a device
# (its data folder /data/data/<package>/, where the video maker installs ffmpeg, and the device's
# /system/bin/chmod). Run as root once per machine, before the tests or a start (.ci/run does).
set -euo pipefail
mkdir -p /data/data/rallarex.xxmoviemaker.videoeditor.moviemaker /system/bin
[ -e /system/bin/chmod ] || ln -s "$(command -v chmod)" /system/bin/chmod
