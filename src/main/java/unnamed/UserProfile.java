/*
 * A plain data holder for one user's profile fields and a numeric status, used by ProfileEditor
 * and LoginAction. toString joins the six string fields with commas in a fixed order: id,
 * nickname, gender, birthday, city, signature. A null field appears as "null", and status is left
 * out.
 */
package unnamed;

public final class UserProfile extends BaseBean {
    /**
     * There is a setter but no getter, so toString is the only place this is read.
     */
    private String userId;
    private String nicknameValue;
    private String genderValue;
    private String cityValue;
    private String signatureValue;
    private String birthdayValue;
    /**
     * LoginAction stores this value as the user level.
     */
    private int status;

    public final String getGender() {
        return genderValue;
    }

    public final void setGender(String gender) {
        this.genderValue = gender;
    }

    public final String getCity() {
        return cityValue;
    }

    public final void setCity(String city) {
        this.cityValue = city;
    }

    public final String getSignature() {
        return signatureValue;
    }

    public final void setSignature(String signature) {
        this.signatureValue = signature;
    }

    public final String getBirthday() {
        return birthdayValue;
    }

    public final void setBirthday(String birthday) {
        this.birthdayValue = birthday;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getNickname() {
        return nicknameValue;
    }

    public final void setNickname(String nickname) {
        this.nicknameValue = nickname;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        String separator = ",";
        buffer.append(userId).append(separator)
              .append(nicknameValue).append(separator)
              .append(genderValue).append(separator)
              .append(birthdayValue).append(separator)
              .append(cityValue).append(separator)
              .append(signatureValue);
        return buffer.toString();
    }
}
