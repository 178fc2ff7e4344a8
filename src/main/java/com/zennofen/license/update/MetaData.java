/*
 * Describes the client machine as JSON through one shared pretty-printing Gson. The constructor
 * sets host to an MD5 hex digest of the local host name and mac to the '|'-joined MD5 hex digests
 * of the hardware addresses of non-virtual network interfaces. dbId and version are not set here
 * and are left to callers or to parsed JSON.
 */
package com.zennofen.license.update;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;

public class MetaData {
    public String host = "Unknown";
    public String mac = "Unknown";
    public String dbId;
    public String version;

    // generate meta data: hashed client host name and MAC addresses
    public MetaData() {
        // Any exception the inner handlers do not catch, such as a SocketException while listing
        // interfaces, ends collection silently; mac then keeps "Unknown" because the join is the
        // last step.
        try {
            try {
                InetAddress addr = InetAddress.getLocalHost();
                String hostname = addr.getHostName();
                try {
                    MessageDigest md = MessageDigest.getInstance( "MD5");
                    byte[] digest = md.digest( hostname.getBytes( StandardCharsets.US_ASCII));
                    host = DatatypeConverter.printHexBinary( digest).toLowerCase();
                } catch( NoSuchAlgorithmException e) {
                }
            } catch( UnknownHostException e) {
            }
            List<String> macs = new ArrayList<String>();
            for( Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces(); ifaces.hasMoreElements(); ) {
                NetworkInterface iface = ifaces.nextElement();
                byte[] macAddr = iface.getHardwareAddress();
                // Interfaces with no hardware address and virtual subinterfaces add nothing to the
                // list.
                if( macAddr == null || iface.isVirtual()) 
                    continue;
                try {
                    MessageDigest md = MessageDigest.getInstance( "MD5");
                    byte[] digest = md.digest( macAddr);
                    macs.add( DatatypeConverter.printHexBinary( digest).toLowerCase());
                } catch( NoSuchAlgorithmException e) {
                }
            }
            mac = StringUtils.join( macs.toArray(), '|');
        } catch( Exception e) {
        }
    }

    public String toJson() {
        return gson.toJson( this);
    }

    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public static MetaData fromJson( String json) {
        // Gson builds the object through the no-argument constructor, so host and mac are probed
        // on this machine first and then replaced only by keys present in the JSON.
        return gson.fromJson( json, MetaData.class);
    }
}
