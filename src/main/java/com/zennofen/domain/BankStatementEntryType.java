/*
 * The two kinds a bank statement entry can have: SCT or SDD.
 */
package com.zennofen.domain;

public enum BankStatementEntryType {
	SCT,
	SDD
}
