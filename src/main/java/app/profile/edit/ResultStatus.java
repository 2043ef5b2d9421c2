/*
 * Four named outcome states with no attached data or behavior.
 */
package app.profile.edit;

public enum  ResultStatus {
    BACKGROUND, SUCCESS, FAILURE, INTERNAL
}
