/*
 * Compares only whether each dev_sign equals "00", ignoring case, with null counting as no match.
 * When exactly one side matches, as the XOR tests, that side sorts first; otherwise it returns 0,
 * so a stable sort keeps ties in order.
 */
package com.PelmeTec.shezhi.gaoji;

import com.PelmeTec.shezhi.gaoji.entity.SignalEntity;

import java.util.Comparator;

// Orders signals whose device sign is "00" before the others.

class SignalSignComparator implements Comparator<SignalEntity>

{
    final ChaxunXinhaoHandler outer;

    SignalSignComparator(ChaxunXinhaoHandler outer)
    {
        this.outer = outer;
    }

    @Override
    public int compare(SignalEntity lhs, SignalEntity rhs)
    {
        boolean lhsIsHost = "00".equalsIgnoreCase(lhs.getDev_sign());
        if(lhsIsHost ^ ("00".equalsIgnoreCase(rhs.getDev_sign())))
            return lhsIsHost ? -1 : 1;
        else
            return 0;
    }
}
