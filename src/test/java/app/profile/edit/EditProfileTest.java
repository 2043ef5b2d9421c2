package app.profile.edit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.chain.api.ChainApi;
import app.login.AccountTestBase;

/** Job 50: editing the profile (e-mail, nickname, first and last name) through the settings screen's model. */
public class EditProfileTest extends AccountTestBase {
    @Test
    public void eachFieldReachesTheServerAndTheStoredProfile() throws Exception {
        Reply other = new Reply();
        get(ChainApi.class).registerDevice("ned@example.org", "secret-ned", "ned", other, other);
        other.await();
        signUp("kim");
        Calls calls = new Calls();
        ProfileSettingsPresenter profile = new ProfileSettingsPresenter(Calls.record(SettingsPresenter.class, calls));

        profile.updateUserName("ned");
        calls.next("onValueTaken");

        profile.updateEmail("kim.b@example.org");
        calls.next("onEmailUpdated");
        profile.updateUserName("kimb");
        calls.next("onNicknameUpdated");
        profile.updateFirstName("Kim");
        calls.next("onFirstNameUpdated");
        profile.updateLastName("Berg");
        calls.next("onLastNameUpdated");

        UserProfileView reopened = new ProfileSettingsPresenter(Calls.record(SettingsPresenter.class, new Calls()));
        assertEquals("kim.b@example.org", reopened.getEmail());
        assertEquals("kimb", reopened.getUserName());
        assertEquals("Kim", reopened.getFirstName());
        assertEquals("Berg", reopened.getLastName());
    }
}
