/*
 * Builds a member count label from the number followed by one of three localized strings from the
 * theme resolver, chosen by the count's digits.
 */
package app.ticket.format;

import app.di.KoinHolder;
import org.koin.java.KoinJavaComponent;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class MemberCountFormatter implements KoinComponent {
    public static final MemberCountFormatter INSTANCE = new MemberCountFormatter();

    public final String format(int memberCount) {
        int memberCountInt = memberCount;
        String memberCountString = String.valueOf(memberCountInt);

        // Exactly 1 uses memberOne, and 12, 13 and 14 use membersMany. Otherwise a last digit of
        // 2, 3 or 4 uses membersSmb, and any other digit uses membersMany. So 22 and 112 give
        // membersSmb, while 11, 21 and 0 give membersMany.
        return memberCountInt == 1 ? memberCountInt + " " + KoinHolder.getThemeResolver(this).getString("memberOne") :
                memberCountInt == 13 || memberCountInt == 14 || memberCountInt == 12 ? memberCountInt
                            + " " + KoinHolder.getThemeResolver(this).getString("membersMany") :
                            memberCountString.charAt(memberCountString.length() -1) != '2' &&
                                    memberCountString.charAt(memberCountString.length() - 1) != '3' &&
                                    memberCountString.charAt(memberCountString.length() - 1) != '4' ?
                                            memberCountInt + " " + KoinHolder.getThemeResolver(this).getString("membersMany") :
                                            memberCountInt + " " + KoinHolder.getThemeResolver(this).getString("membersSmb");
    }

    @Override //KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
