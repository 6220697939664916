/*
 * Holds a user profile that Gson maps from JSON field names, plus anonymous-session info built
 * from an app id. Either name setter rebuilds the display name, so getDisplayName follows the
 * latest first and last names.
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entity representing user of system
 */
public class User {

	@SerializedName("id")
	private String mId;
	@SerializedName("displayName")
	private String mDisplayName;
	@SerializedName("email")
	private String mEmail;
	@SerializedName("picture")
	private String mPicture;
	@SerializedName("dob")
	private String mDateOfBirth;
	@SerializedName("firstName")
	private String mFirstName;
	@SerializedName("lastName")
	private String mLastName;
	@SerializedName("gender")
	private String mGender;
	@SerializedName("anon")
	private AnonymousInfo mAnonymousInfo;

	/**
	 * Only this constructor creates the anonymous info; isAnonymous then depends on the id that
	 * object reports.
	 */
	public User(String appId) {
		mAnonymousInfo = new AnonymousInfo(appId);
	}

	public String getId() {
		return mId;
	}

	@Deprecated
	public void setId(String id) {
		mId = id;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getGender() {
		return mGender;
	}

	public String getDateOfBirth() {
		return mDateOfBirth;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
		refreshDisplayName();
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
		refreshDisplayName();
	}

	public void setDateOfBirth(String date) {
		mDateOfBirth = date;
	}

	public void setGender(String gender) {
		mGender = gender;
	}

	/**
	 * Joins the names with a space and trims, so first "Ada" and last "" give "Ada" rather than
	 * "Ada ".
	 */
	private void refreshDisplayName() {
		mDisplayName = (mFirstName + " " + mLastName).trim();
	}

	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	/**
	 * True only when anonymous info exists and carries a non-null id.
	 */
	public boolean isAnonymous() {
		return mAnonymousInfo != null && mAnonymousInfo.getId() != null;
	}

	/**
	 * The text includes email and date of birth, so personal details appear wherever it is
	 * printed.
	 */
	@Override
	public String toString() {
		return "User{" + "mId='" + mId + '\'' + ", mDisplayName='"
				+ mDisplayName + '\'' + ", mEmail='" + mEmail + '\''
				+ ", mPicture='" + mPicture + '\'' + ", mDateOfBirth='"
				+ mDateOfBirth + '\'' + ", mFirstName='" + mFirstName + '\''
				+ ", mLastName='" + mLastName + '\'' + ", mGender='" + mGender
				+ '\'' + ", mAnonymousInfo=" + mAnonymousInfo + '}';
	}
}
