/*
 * Holds a fixed table pairing release dates with version strings, built once when the class is
 * loaded, and hands out Gson instances configured for a given version. The table is shared static
 * state read through getReleases, and nothing in the class changes it after initialization.
 * getGsonInstance does not use the table but shares its yyyy-MM-dd date format, so dates written
 * by those Gson instances look like the ones parsed here.
 */
package com.zennofen.license;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Release {
	private static Logger log = LoggerFactory.getLogger( Release.class);
	public final Date releaseDate;
	public final String version;
	/**
	 * Ordered from newest to oldest by date, with versions descending too; several versions share
	 * the same date, so a date alone does not identify one release.
	 */
	private static Release[] releases;
	static {
		try {
			// parseDateStrictly parses non-leniently in the default time zone, so an impossible
			// date throws instead of rolling over; such an exception reaches the catch below
			// before the assignment, and releases stays null, so getReleases then returns null.
			releases = new Release[]{
					new Release( DateUtils.parseDateStrictly( "2021-03-01", "yyyy-MM-dd"), "5.0.0"),
					new Release( DateUtils.parseDateStrictly( "2020-04-01", "yyyy-MM-dd"), "4.0.6"),
					new Release( DateUtils.parseDateStrictly( "2019-02-12", "yyyy-MM-dd"), "3.4.8"),
					new Release( DateUtils.parseDateStrictly( "2018-05-25", "yyyy-MM-dd"), "3.4.4"),
					new Release( DateUtils.parseDateStrictly( "2017-11-20", "yyyy-MM-dd"), "3.4.0"),
					new Release( DateUtils.parseDateStrictly( "2017-02-15", "yyyy-MM-dd"), "3.2.0"),
					new Release( DateUtils.parseDateStrictly( "2016-09-10", "yyyy-MM-dd"), "3.0.2"),
					new Release( DateUtils.parseDateStrictly( "2016-09-10", "yyyy-MM-dd"), "3.0.0"),
					new Release( DateUtils.parseDateStrictly( "2016-03-31", "yyyy-MM-dd"), "2.0.50"),
					new Release( DateUtils.parseDateStrictly( "2015-10-06", "yyyy-MM-dd"), "2.0.48"),
					new Release( DateUtils.parseDateStrictly( "2015-10-06", "yyyy-MM-dd"), "2.0.46"),
					new Release( DateUtils.parseDateStrictly( "2015-06-09", "yyyy-MM-dd"), "2.0.44"),
					new Release( DateUtils.parseDateStrictly( "2014-12-30", "yyyy-MM-dd"), "2.0.42"),
					new Release( DateUtils.parseDateStrictly( "2014-09-24", "yyyy-MM-dd"), "2.0.40"),
					new Release( DateUtils.parseDateStrictly( "2014-09-24", "yyyy-MM-dd"), "2.0.38"),
					new Release( DateUtils.parseDateStrictly( "2014-06-27", "yyyy-MM-dd"), "2.0.36"),
					new Release( DateUtils.parseDateStrictly( "2014-06-27", "yyyy-MM-dd"), "2.0.34"),
					new Release( DateUtils.parseDateStrictly( "2014-06-27", "yyyy-MM-dd"), "2.0.32"),
					new Release( DateUtils.parseDateStrictly( "2014-04-18", "yyyy-MM-dd"), "2.0.30"),
					new Release( DateUtils.parseDateStrictly( "2014-04-18", "yyyy-MM-dd"), "2.0.28"),
					new Release( DateUtils.parseDateStrictly( "2014-03-12", "yyyy-MM-dd"), "2.0.26"),
					new Release( DateUtils.parseDateStrictly( "2014-02-13", "yyyy-MM-dd"), "2.0.24"),
					new Release( DateUtils.parseDateStrictly( "2013-12-03", "yyyy-MM-dd"), "2.0.22"),
					new Release( DateUtils.parseDateStrictly( "2013-12-03", "yyyy-MM-dd"), "2.0.20"),
					new Release( DateUtils.parseDateStrictly( "2013-12-03", "yyyy-MM-dd"), "2.0.18"),
					new Release( DateUtils.parseDateStrictly( "2013-11-19", "yyyy-MM-dd"), "2.0.16"),
					new Release( DateUtils.parseDateStrictly( "2013-11-05", "yyyy-MM-dd"), "2.0.14"),
					new Release( DateUtils.parseDateStrictly( "2013-11-04", "yyyy-MM-dd"), "2.0.12"),
					new Release( DateUtils.parseDateStrictly( "2013-09-26", "yyyy-MM-dd"), "2.0.10"),
					new Release( DateUtils.parseDateStrictly( "2013-07-20", "yyyy-MM-dd"), "2.0.8"),
					new Release( DateUtils.parseDateStrictly( "2013-06-07", "yyyy-MM-dd"), "2.0.6"),
					new Release( DateUtils.parseDateStrictly( "2013-06-06", "yyyy-MM-dd"), "2.0.4")};
		} catch (Exception e) {
			log.error("Cannot initialize release dates", e);
		}
	}

	public Release( Date releaseDate, String version) {
		this.releaseDate = releaseDate;
		this.version = version;
	}

	/**
	 * Returns the shared array itself, so writing into its slots changes what every later caller
	 * sees.
	 */
	public static Release[] getReleases() {
		return releases;
	}

	public static Gson getGsonInstance( double version) {
		return new GsonBuilder().setPrettyPrinting().setDateFormat( "yyyy-MM-dd").setVersion( version).create();
	}
}
