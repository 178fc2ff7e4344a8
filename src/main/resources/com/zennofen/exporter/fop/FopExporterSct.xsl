<?xml version="1.0" encoding="UTF-8"?>
<!-- Credit transfer batch as XSL-FO: header data, one row per transaction sorted by creditor IBAN, totals. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

    <xsl:param name="showAdvancedFields" select="'false'"/>

    <xsl:template match="/batch">
        <fo:root font-family="Helvetica" font-size="9pt">
            <fo:layout-master-set>
                <fo:simple-page-master master-name="A4" page-width="210mm" page-height="297mm" margin="15mm">
                    <fo:region-body/>
                </fo:simple-page-master>
            </fo:layout-master-set>
            <fo:page-sequence master-reference="A4">
                <fo:flow flow-name="xsl-region-body">
                    <fo:block font-size="14pt" font-weight="bold" space-after="5mm">Credit transfer batch</fo:block>
                    <fo:table table-layout="fixed" width="100%" space-after="5mm">
                        <fo:table-column column-width="40mm"/>
                        <fo:table-column column-width="proportional-column-width(1)"/>
                        <fo:table-body>
                            <xsl:call-template name="field"><xsl:with-param name="label">Message ID</xsl:with-param><xsl:with-param name="value" select="msgId"/></xsl:call-template>
                            <xsl:call-template name="field"><xsl:with-param name="label">Created</xsl:with-param><xsl:with-param name="value" select="creDtTm"/></xsl:call-template>
                            <xsl:call-template name="field"><xsl:with-param name="label">Debtor</xsl:with-param><xsl:with-param name="value" select="nm"/></xsl:call-template>
                            <xsl:call-template name="field"><xsl:with-param name="label">IBAN</xsl:with-param><xsl:with-param name="value" select="acct_Id_IBAN"/></xsl:call-template>
                            <xsl:call-template name="field"><xsl:with-param name="label">BIC</xsl:with-param><xsl:with-param name="value" select="agt_FinInstnId_BIC"/></xsl:call-template>
                            <xsl:call-template name="field"><xsl:with-param name="label">Description</xsl:with-param><xsl:with-param name="value" select="description"/></xsl:call-template>
                            <xsl:call-template name="field"><xsl:with-param name="label">Transactions</xsl:with-param><xsl:with-param name="value" select="nbOfTxs"/></xsl:call-template>
                        </fo:table-body>
                    </fo:table>
                    <fo:table table-layout="fixed" width="100%" border-bottom="0.5pt solid black">
                        <fo:table-column column-width="45mm"/>
                        <fo:table-column column-width="45mm"/>
                        <fo:table-column column-width="20mm"/>
                        <fo:table-column column-width="proportional-column-width(1)"/>
                        <fo:table-column column-width="28mm"/>
                        <fo:table-header font-weight="bold" border-bottom="0.5pt solid black">
                            <fo:table-row>
                                <fo:table-cell><fo:block>Creditor</fo:block></fo:table-cell>
                                <fo:table-cell><fo:block>IBAN</fo:block></fo:table-cell>
                                <fo:table-cell><fo:block>Date</fo:block></fo:table-cell>
                                <fo:table-cell><fo:block>Remittance information</fo:block></fo:table-cell>
                                <fo:table-cell text-align="end"><fo:block>Amount</fo:block></fo:table-cell>
                            </fo:table-row>
                        </fo:table-header>
                        <fo:table-body>
                            <xsl:for-each select="tx">
                                <xsl:sort select="cdtrAcct_Id_IBAN"/>
                                <fo:table-row>
                                    <fo:table-cell><fo:block><xsl:value-of select="cdtr_Nm"/></fo:block></fo:table-cell>
                                    <fo:table-cell>
                                        <fo:block><xsl:value-of select="cdtrAcct_Id_IBAN"/></fo:block>
                                        <xsl:if test="$showAdvancedFields = 'true'">
                                            <fo:block><xsl:value-of select="cdtrAgt_FinInstnId_BIC"/></fo:block>
                                        </xsl:if>
                                    </fo:table-cell>
                                    <fo:table-cell><fo:block><xsl:value-of select="reqdExctnDt"/></fo:block></fo:table-cell>
                                    <fo:table-cell>
                                        <fo:block><xsl:value-of select="rmtInf"/></fo:block>
                                        <xsl:if test="$showAdvancedFields = 'true'">
                                            <fo:block><xsl:value-of select="endToEndId"/></fo:block>
                                        </xsl:if>
                                    </fo:table-cell>
                                    <fo:table-cell text-align="end"><fo:block><xsl:value-of select="concat(instdAmt, ' ', instdAmt_Ccy)"/></fo:block></fo:table-cell>
                                </fo:table-row>
                            </xsl:for-each>
                        </fo:table-body>
                    </fo:table>
                    <xsl:for-each select="total">
                        <fo:block text-align="end" font-weight="bold" space-before="2mm">Total <xsl:value-of select="concat(., ' ', @ccy)"/></fo:block>
                    </xsl:for-each>
                </fo:flow>
            </fo:page-sequence>
        </fo:root>
    </xsl:template>

    <xsl:template name="field">
        <xsl:param name="label"/>
        <xsl:param name="value"/>
        <fo:table-row>
            <fo:table-cell><fo:block><xsl:value-of select="$label"/></fo:block></fo:table-cell>
            <fo:table-cell><fo:block><xsl:value-of select="$value"/></fo:block></fo:table-cell>
        </fo:table-row>
    </xsl:template>
</xsl:stylesheet>
