#!/bin/bash
# Host stand-in: Android provides /system/bin/ping, which this machine lacks. Link Debian's ping
# there so that the app's ping calls run on the host as they would on a phone.
if [ ! -e /system/bin/ping ] && [ -x /usr/bin/ping ]; then
    mkdir -p /system/bin && ln -s /usr/bin/ping /system/bin/ping
fi
exit 0
