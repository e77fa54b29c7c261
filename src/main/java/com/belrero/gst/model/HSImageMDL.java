package com.belrero.gst.model;

/**
 * Banner item of the highway-service screen. fetchHSImage gives the same items as for the topic
 * lists, so this is a ServiceInfoMDL under the name the banner code uses (id, title, jpgurl).
 */
public class HSImageMDL extends ServiceInfoMDL {
}
