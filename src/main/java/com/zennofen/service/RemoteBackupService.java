/*
 * Declares a JAX-WS web service contract for remote backup: storing and fetching snapshots, a
 * master key and license transfers, and checking an email address. Every operation takes a license
 * string and a metaData string first. All other payloads are plain strings, and results come back
 * as booleans or strings.
 */
package com.zennofen.service;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService
public interface RemoteBackupService {

    public boolean registerSnapshot(@WebParam(name = "license") String license,
                                        @WebParam(name = "metaData") String metaData,
                                        @WebParam(name = "snapshot") String snapshot);

    public String initiateUpload(@WebParam(name = "license") String license,
                                     @WebParam(name = "metaData") String metaData,
                                     @WebParam(name = "uuid") String uuid);

    public boolean updateSnapshot(@WebParam(name = "license") String license,
                                      @WebParam(name = "metaData") String metaData,
                                      @WebParam(name = "snapshot") String snapshot);

    public String getList(@WebParam(name = "license") String license,
                              @WebParam(name = "metaData") String metaData);

    /**
     * The snapshot setters take the snapshot itself, while getSnapshot and getGetUrl select a
     * stored entry by uuid.
     */
    public String getSnapshot(@WebParam(name = "license") String license,
                                  @WebParam(name = "metaData") String metaData,
                                  @WebParam(name = "uuid") String uuid);
    
    public String getGetUrl(@WebParam(name = "license") String license,
                                @WebParam(name = "metaData") String metaData,
                                @WebParam(name = "uuid") String uuid);

    /**
     * The master key operations name their second parameter "metadata" in lowercase, unlike the
     * "metaData" of the other operations, so clients must send that exact element name.
     */
    public boolean putMasterKey(@WebParam(name = "license") String license,
                                    @WebParam(name = "metadata") String metaData,
                                    @WebParam(name = "masterKey") String masterKey);

    public String getMasterKey(@WebParam(name = "license") String license,
                                                 @WebParam(name = "metadata") String metaData);

    public boolean registerLicenseTransfer(@WebParam(name = "license") String license, @WebParam(name = "metaData") String metaData, @WebParam(name = "licenseTransfer") String licenseTransfer);

    /**
     * Without the public modifier this method is still public, because interface methods are
     * implicitly public.
     */
    boolean hasLicenseTransfer(@WebParam(name = "license") String license,
                @WebParam(name = "metaData") String metaData);

    public String getLicenseTransfer(@WebParam(name = "license") String license, @WebParam(name = "metaData") String metaData, @WebParam(name = "uuid") String uuid);

    public boolean updateLicenseTransfer(@WebParam(name = "license") String license,
            @WebParam(name = "metaData") String metaData,
            @WebParam(name = "licenseTransfer") String licenseTransfer);

    public boolean validateEmailAddress(@WebParam(name = "license") String license,
            @WebParam(name = "metaData") String metaData,
            @WebParam(name = "emailAddress") String emailAddress);
}
