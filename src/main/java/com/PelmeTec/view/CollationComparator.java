/*
 * Sorts PaiXu_entity objects by their name field with the default-locale Collator, comparing
 * collation keys so names order by locale text rules rather than by raw character codes.
 */
package com.PelmeTec.view;

import com.belvira.entity.PaiXu_entity;

import java.text.Collator;
import java.util.Comparator;

class CollationComparator implements Comparator<PaiXu_entity> {
	Collator collator;
	final TianjiahuiluDialogView dialogView;

	CollationComparator( TianjiahuiluDialogView dialogView) {
		this.dialogView=dialogView;
		this.collator = Collator.getInstance();
	}
	@Override
	public int compare(PaiXu_entity local, PaiXu_entity local2) {
		return collator.getCollationKey(local.name)
				.compareTo(collator.getCollationKey(local2.name));
	}
}
