#!/usr/bin/env bash
# Starts the app in its host (Robolectric) from the manifest's launcher, with the stand-in server
# up. Options (see README): --lat --lon --country --state --city --address --sublocality
# --offline --deny-location --gps-off --no-fix --no-address --no-sensors --down PREFIX --start ACTIVITY
# --do click:TEXT|back|alarm|push:TITLE|BODY|URL|true|tap (repeatable) --heading DEG --tz ZONE --out DIR --log
cd "$(dirname "$0")"
args=""
for a in "$@"; do args="$args \"$a\""; done
exec mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dhost.args="$args"
