/*
 * Holds the inputs for adding a payment template to a group of peer bank accounts: the group, own
 * account, execution date, remittance text, amount and currency. Each setter stores its value and
 * then fires a property change event through the inherited support, so bound views see every
 * change. The amount is kept rounded down to the currency's fraction digits. setAmount rounds
 * before firing, and setCurrency calls setAmount again so that a currency change re-rounds the
 * amount already stored.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.license.ProductArrayProviderBusinessOrUltimate;
import com.zennofen.validation.AddGroupTemplateAmountVerifyListener;
import com.zennofen.validation.AmountValidatorZeroOk;
import com.zennofen.validation.NotEmpty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

public class AddGroupTemplate extends AbstractModelObject
{

    @Override
    public Long getId()
    {
        // There is no id field here, so this always returns null.
        return null;
    }

    private PeerBankAccountGroup group;
    @Column(length = 140)
    private String rmtInfUstrd;
    @Column(precision = 23, scale = 5)
    private BigDecimal amount;
    @Column(length = 3)
    @Enumerated(EnumType.STRING)
    private Currency currency = Currency.EUR;

    private OwnBankAccount ownBankAccount;
    /**
     * Defaults to the moment the object is created.
     */
    private Date executionDate = new Date();

    @Visualize(sortOrder = 10)
    @Validate(validator = NotEmpty.class)
    public PeerBankAccountGroup getGroup()
    {
        return group;
    }

    public void setGroup(PeerBankAccountGroup group)
    {
        PeerBankAccountGroup oldGroup = this.group;
        this.group = group;
        firePropertyChange("group", oldGroup, group);

    }

    @Visualize(sortOrder = 20, product = ProductArrayProviderBusinessOrUltimate.class)
    public OwnBankAccount getOwnBankAccount()
    {
        return ownBankAccount;
    }

    public void setOwnBankAccount(OwnBankAccount ownBankAccount)
    {
        OwnBankAccount oldOwnBankAccount = this.ownBankAccount;
        this.ownBankAccount = ownBankAccount;
        firePropertyChange("ownBankAccount", oldOwnBankAccount, ownBankAccount);
    }

    @Visualize(sortOrder = 30)
    public Date getExecutionDate()
    {
        return executionDate;
    }

    public void setExecutionDate(Date executionDate)
    {
        Date oldExecutionDate = this.executionDate;
        this.executionDate = executionDate;
        firePropertyChange("executionDate", oldExecutionDate, executionDate);
    }

    @Visualize(sortOrder = 40, guiHint = false)
    @Validate(verifyListener = AddGroupTemplateAmountVerifyListener.class, validator = AmountValidatorZeroOk.class)
    public BigDecimal getAmount()
    {
        return amount;
    }

    public void setAmount(BigDecimal amount)
    {
        BigDecimal prev = this.amount;
        this.amount = amount;
        // Rounding comes before the event, so listeners get the rounded value: with a currency of
        // 2 fraction digits, 12.3456 is stored and reported as 12.34.
        updateScale();
        firePropertyChange("amount", prev, this.amount);
    }


    @Visualize(sortOrder=42)
    public Currency getCurrency()
    {
        return currency;
    }

    public void setCurrency(final Currency currency)
    {
        final Currency oldCurrency = this.currency;
        this.currency = currency;
        firePropertyChange("currency", oldCurrency, currency);
        // Re-applies the current amount so it takes the new currency's scale. This fires a second
        // event, for "amount", after the currency event.
        setAmount(amount);
    }

    @Visualize(sortOrder = 35, guiHint = false)
    public String getRmtInfUstrd()
    {
        return rmtInfUstrd;
    }

    public void setRmtInfUstrd(String rmtInfUstrd)
    {
        String oldRmtInfUstrd = this.rmtInfUstrd;
        this.rmtInfUstrd = rmtInfUstrd;
        firePropertyChange("rmtInfUstrd", oldRmtInfUstrd, rmtInfUstrd);
    }

    /**
     * Update scale of amount attribute
     */
    private void updateScale()
    {
        // After setUpdateScaleEnabled(false), amounts are stored exactly as given.
        if (!isUpdateScaleEnabled())
        {
            return;
        }

        amount = getAmountRounded();
    }

    /**
     * Get the rounded amount.
     *
     * @return The rounded amount.
     */
    private BigDecimal getAmountRounded()
    {
        if (null != amount && null != currency)
        {
            // DOWN truncates toward zero and never rounds up. With 2 digits, -1.239 becomes -1.23,
            // and setScale pads 5 to 5.00.
            return amount.setScale(currency.getDefaultFractionDigits(), RoundingMode.DOWN);
        }
        // A null amount or null currency leaves the amount unchanged.
        return amount;
    }

}
