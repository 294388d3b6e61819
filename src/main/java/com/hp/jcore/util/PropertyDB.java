package com.hp.jcore.util;

import java.util.Properties;

/** The host's property container handed to the drivers' initialize calls. */
public class PropertyDB extends Properties {
}
