package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.license.ProductArrayProviderUltimate;
import com.zennofen.validation.ExportedFileValidor;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.xml.bind.DatatypeConverter;

/**
 * ExportedFile is a class that can be stored in the JPA database, or in RAM.
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public class ExportedFile extends AbstractModelObject {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * Defaults to the moment the object is constructed.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar creationDate = Calendar.getInstance();

	/**
	 * simple name of the file.
	 */
	private String name;
	/**
	 * whether to hide the path in {@link #getPath()}
	 */
	@Transient
	private boolean hidePath = false;
	/**
	 * location of the file.
	 */
	private URL url;
	/**
	 * content of the file itself.
	 */
	private byte[] content;
	/**
	 * gzip content of the file itself.
	 */
	@Deprecated
	private byte[] contentGzip;
	/**
	 * audit log file of the file being generated / being read
	 */
	private byte[] audit;

	/**
	 * hash string stored as hex. md5 = 32x4 bits = 128 bits
	 */
	private String md5;

	/**
	 * hash string stored as hex. sha1 = 40x4 bits = 160 bits
	 */
	private String sha1;

	/**
	 * hash string stored as hex. sha256 = 64x4 bits = 256 bits
	 */
	private String sha256;

	/**
	 * The transient fields (decompressed, hashPrintMode, hidePath) are not persisted and return to
	 * their defaults on every load.
	 */
	@Transient
	private boolean decompressed = false;

	@Transient
	private HashEncoding hashPrintMode = HashEncoding.HEX;

	public ExportedFile() {
		super();
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		Long oldId = this.id;
		this.id = id;
		this.firePropertyChange("id", oldId, id);
	}

	@Visualize(sortOrder = 10, enabled = false)
	public Calendar getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Calendar creationDate) {
		Calendar oldCreationDate = this.creationDate;
		this.creationDate = creationDate;
		this.firePropertyChange("creationDate", oldCreationDate, creationDate);
	}

	@Visualize(sortOrder = 20, enabled = false)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		this.firePropertyChange("name", oldName, name);
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		URL oldUrl = this.url;
		this.url = url;
		this.firePropertyChange("url", oldUrl, url);
	}

	@Visualize(sortOrder = 30)
	public String getPath() {
		return getPath(true);
	}

	/**
	 * With useHide false, hidePath is ignored. Going through the URI decodes percent escapes (for
	 * example "%20" becomes a space), which URL.getPath leaves in place. On URISyntaxException the
	 * raw URL path is kept. A relative path is resolved against the working directory.
	 */
	public String getPath(boolean useHide) {

		if (useHide) {
			if (hidePath) {
				return null;
			}
		}

		if (url == null) {
			return null;
		}

		String path = url.getPath();
		try {
			path = url.toURI().getPath();
		} catch (URISyntaxException e) {
			// keep the raw path of the url
		}

		File file = new File(path);
		return file.getAbsolutePath();
	}

	/**
	 * The path is always derived from url, and the argument is ignored.
	 */
	public void setPath(String path) {
		// do nothing
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * Null content clears all three hashes. Otherwise the three digests run on a fresh pool, and
	 * the call blocks until they finish. If the waiting thread is interrupted, the call returns
	 * without further waiting. The setters run on pool threads, so their property change events
	 * fire there.
	 */
	public void updateHashes() {

		if (content == null) {

			// reinitialize hashes
			setMd5(null);
			setSha1(null);
			setSha256(null);

			return;
		}

		// create a new thread pool
		ExecutorService exec = Executors.newFixedThreadPool(Runtime.getRuntime()
				.availableProcessors());

		try {
			// compute the three digests in parallel
			exec.submit(new Runnable() {
				@Override
				public void run() {
					setSha256(ExportedFileValidor.getDigest("SHA-256", content));
				}
			});

			exec.submit(new Runnable() {
				@Override
				public void run() {
					setSha1(ExportedFileValidor.getDigest("SHA-1", content));
				}
			});

			exec.submit(new Runnable() {
				@Override
				public void run() {
					setMd5(ExportedFileValidor.getDigest("MD5", content));
				}
			});
		} finally {
			// Without shutdown, awaitTermination with Long.MAX_VALUE would never return, because
			// the pool threads stay alive.
			exec.shutdown();
			try {
				// need to wait here!
				exec.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * With update false, the hashes keep describing the previous content.
	 */
	public void setContent(byte[] content, boolean update) {
		byte[] oldContent = this.content;
		this.content = content;
		this.firePropertyChange("content", oldContent, content);

		if (update) {
			updateHashes();
		}

	}

	public void setContent(byte[] content) {
		setContent(content, true);
	}

	/**
	 * convert the hex string to another encoding.
	 * 
	 * @return the converted hash, or an empty string if the conversion fails
	 */
	public static String convert(final String hex, final HashEncoding mode) {
		// The input is always hex. Example: "0aff" gives "Cv8=" in BASE64 and "0aff" otherwise,
		// and "0AFF" also gives lowercase "0aff". Any exception, such as odd-length or non-hex
		// input or a null mode, yields "".
		try {
			byte[] bytes = DatatypeConverter.parseHexBinary(hex);
			switch (mode) {
			case BASE64:
				return DatatypeConverter.printBase64Binary(bytes);
			default:
				return DatatypeConverter.printHexBinary(bytes).toLowerCase();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 
	 * @return md5 in the encoding of {@link #getHashPrintMode()}
	 */
	@Visualize(sortOrder = 40, enabled = false, product = ProductArrayProviderUltimate.class)
	public String getMd5() {
		// The stored value stays hex; only the returned form follows the print mode.
		return convert(md5);
	}

	private String convert(final String hex) {
		return convert(hex, getHashPrintMode());
	}

	public void setMd5(String md5) {
		String oldMd5 = this.md5;
		this.md5 = md5;
		this.firePropertyChange("md5", oldMd5, md5);
	}

	/**
	 * 
	 * @return sha1 in the encoding of {@link #getHashPrintMode()}
	 */
	@Visualize(sortOrder = 50, enabled = false, product = ProductArrayProviderUltimate.class)
	public String getSha1() {
		return convert(sha1);
	}

	public void setSha1(String sha1) {
		String oldSha1 = this.sha1;
		this.sha1 = sha1;
		this.firePropertyChange("sha1", oldSha1, sha1);
	}

	/**
	 * 
	 * @return sha256 in the encoding of {@link #getHashPrintMode()}
	 */
	@Visualize(sortOrder = 60, enabled = false, product = ProductArrayProviderUltimate.class)
	public String getSha256() {
		return convert(sha256);
	}

	public void setSha256(String sha256) {
		String oldSha256 = this.sha256;
		this.sha256 = sha256;
		this.firePropertyChange("sha256", oldSha256, sha256);
	}

	public boolean isDecompressed() {
		return decompressed;
	}

	/**
	 * 
	 * @param decompressed
	 *            whether the file was decompressed or not
	 */
	public void setDecompressed(boolean decompressed) {
		Boolean oldDecompressed = this.decompressed;
		this.decompressed = decompressed;
		this.firePropertyChange("decompressed", oldDecompressed, decompressed);
	}

	public String getHash(HashType hashType, HashEncoding mode) {
		// A null type yields "" instead of failing in the switch.
		if (null == hashType) {
			return "";
		}
		switch (hashType) {
		case MD5:
			return convert(this.md5, mode);
		case SHA1:
			return convert(this.sha1, mode);
		case SHA256:
			return convert(this.sha256, mode);
		default:
			return "";
		}
	}

	/**
	 * 
	 * @param hashType
	 * @return a map of {@link HashEncoding} as Key and conversion of the hash
	 *         to that encoding.
	 * 
	 */
	public Map<HashEncoding, String> getHashesAsMap(HashType hashType) {
		// One entry per HashEncoding constant, all for the same hash type.
		Map<HashEncoding, String> map = new HashMap<HashEncoding, String>();
		for (HashEncoding mode : HashEncoding.values()) {
			map.put(mode, getHash(hashType, mode));
		}
		return map;
	}

	public HashEncoding getHashPrintMode() {
		return hashPrintMode;
	}

	public void setHashPrintMode(HashEncoding hashPrintMode) {
		HashEncoding oldHashPrintMode = this.hashPrintMode;
		this.hashPrintMode = hashPrintMode;
		this.firePropertyChange("hashPrintMode", oldHashPrintMode,
				hashPrintMode);
	}

	public byte[] getAudit() {
		return audit;
	}

	public void setAudit(byte[] audit) {
		byte[] oldAudit = this.audit;
		this.audit = audit;
		this.firePropertyChange("audit", oldAudit, audit);
	}

	public boolean isHidePath() {
		return hidePath;
	}

	/**
	 * Unlike the other setters, this fires no property change.
	 */
	public void setHidePath(boolean hidePath) {
		this.hidePath = hidePath;
	}

}
