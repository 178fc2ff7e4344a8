/*
 * Validates an ExportedFile. validate applies only the base Validator check. validate_path
 * requires a URL. validate_sha256 rereads the file, has readAndFilterHashes strip the stored hash
 * strings from its text, and hashes the rest with getDigest. It then compares that lowercase hex
 * result with the stored hex SHA-256 value.
 */
package com.zennofen.validation;

import com.zennofen.controller.Controller;
import com.zennofen.domain.ExportedFile;
import com.zennofen.domain.HashEncoding;
import com.zennofen.domain.HashType;
import com.zennofen.gui.Messages;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class ExportedFileValidor extends Validator<ExportedFile>  {
	
	private static final String SHA_256 = "SHA-256";

	public ExportedFileValidor(Controller controller) {
		super(ExportedFile.class);
	}
	
	@Override
	public IStatus validate(Object value) {
		IStatus status = super.validate(value);
		if(!status.isOK()) {
			return status;
		}
		return ValidationStatus.ok();
	}
	
	protected IStatus validate_path(ExportedFile exportedFile) {
		URL url = exportedFile.getUrl();
		if(url == null) {
			return ValidationStatus.error(Messages.ExportedFileValidator_XmlFileNotSaved);
		} else {
			return ValidationStatus.ok();
		}
	}
	
	/**
	 * Every hash stored on the file, for each HashType and HashEncoding, is cut out of the text
	 * along with the line breaks right after it. The digest then covers the content without the
	 * hashes embedded in it.
	 */
	private byte[] readAndFilterHashes(File file, ExportedFile exportedFile) throws IOException {
    	String contents = FileUtils.readFileToString(file, StandardCharsets.UTF_8);

    	// filter out hashes to be able to calculate the hash
    	for(HashType hashType : HashType.values()) {
    		Map<HashEncoding, String> map = exportedFile.getHashesAsMap(hashType);
    		for(Map.Entry<HashEncoding, String> e : map.entrySet()) {
    	    	// Pattern.quote matches the hash text literally, and (\r|\n)* also removes any run
    	    	// of line breaks that follows it.
    	    	contents = contents.replaceAll(Pattern.quote(e.getValue()) + "(\\r|\\n)*", "");
    		}
    	}

    	return contents.getBytes(StandardCharsets.UTF_8);
	}
	
	protected IStatus validate_sha256(ExportedFile exportedFile) {
		String path = exportedFile.getPath(false);
		// With no local path there is no file to compare, so the check passes.
		if(path == null) {
			return ValidationStatus.ok();
		}
		File file = new File(path);
		if(!file.isFile()) {
			return ValidationStatus.error(Messages.ExportedFileValidator_CannotReadExportedFile);
		}
		if(!file.canRead()) {
			return ValidationStatus.error(Messages.ExportedFileValidator_CannotReadExportedFile);
		}
		try {
			String sha256 = ExportedFileValidor.getDigest(SHA_256, readAndFilterHashes(file, exportedFile));
			String sha256Stored = exportedFile.getHash(HashType.SHA256, HashEncoding.HEX);
			// A null stored hash makes equals false, so it is reported as a changed file, the same
			// as a mismatch.
			if(sha256.isEmpty() || !sha256.equals(sha256Stored)) {
				return ValidationStatus.error(Messages.ExportedFileValidator_ExportedFileHasChanged);
			}
		} catch (IOException e) {
			return ValidationStatus.error(Messages.ExportedFileValidator_CannotValidateWithSha256);
		}
		return ValidationStatus.ok();
	}
	
	/**
	 * Null bytes give an empty string. If the algorithm is unknown, a message text is returned
	 * instead of hex. The hex is lowercased before it is returned.
	 */
	public static String getDigest(String algorithm, byte[] bytes) {
		if(null == bytes) {
			return "";
		}
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(algorithm);
			byte[] digest = md.digest(bytes);
			return DatatypeConverter.printHexBinary(digest).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			return Messages.ExportedFile_AlgorithmNotSupported_text;
		}
	}


}
