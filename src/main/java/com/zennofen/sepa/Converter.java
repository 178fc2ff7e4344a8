/*
 * Converts between java.util.Date and XMLGregorianCalendar. The DatatypeFactory is created lazily
 * on first use and reused by later calls.
 */
package com.zennofen.sepa;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class Converter
{
    private DatatypeFactory factory = null;
    /**
     * Synchronized so that concurrent first calls create only one factory. If creation throws,
     * null is returned and the next call tries again.
     */
    private synchronized DatatypeFactory getFactory()
    {
          if (factory == null)
          {
              try{
                factory = DatatypeFactory.newInstance();
              }catch (DatatypeConfigurationException e)
              {
              }
          }
          return factory;
    }

    /**
     * Returns null when no factory can be created. Timezone and fractional seconds are always
     * cleared, so the value prints with no offset and no millis. With stripTimeFields the hour,
     * minute and second are cleared as well, leaving only year, month and day.
     */
    public XMLGregorianCalendar dateToXmlGregorian(Date date, boolean stripTimeFields)
    {
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTime(date);
      XMLGregorianCalendar xmlDate = null;

      DatatypeFactory f = getFactory();
      if (f == null)
          return null;

      xmlDate = getFactory().newXMLGregorianCalendar(cal);

      if (stripTimeFields)
      {
          xmlDate.setHour(DatatypeConstants.FIELD_UNDEFINED);
          xmlDate.setMinute(DatatypeConstants.FIELD_UNDEFINED);
          xmlDate.setSecond(DatatypeConstants.FIELD_UNDEFINED);
      }
      xmlDate.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
      xmlDate.setFractionalSecond(null);
      return xmlDate;
    }

    /**
     * Null in gives null out. When the timezone is undefined, toGregorianCalendar uses the JVM
     * default zone.
     */
    public Date xmlGregorianCalendarToDate(
        XMLGregorianCalendar reqdColltnDt)
    {
        if (reqdColltnDt == null)
            return null;

        return reqdColltnDt.toGregorianCalendar().getTime();
    }
}
