package com.nornelix.vridle.server;

parcelable IVRMessage;
