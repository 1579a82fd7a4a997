/*
 * Holds one appropriateness entry as plain data: a status, title, description, type, message,
 * option labels and a boolean answer array that setAnswers can later replace. Success is judged by
 * the status value alone.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

public class AppropriatenessItem {
  private int status;
  private String description;
  private int type;
  private String title;
  private String message;
  private String[] options;
  private boolean[] answers;

  public String getMessage() {
    return message;
  }

  public String getTitle() {
    return title;
  }

  public String[] getOptions() {
    return options;
  }

  public int getType() {
    return type;
  }

  public String getDescription() {
    return description;
  }
  public void setAnswers(boolean[] answers) {
    this.answers = answers;
  }
  public boolean[] getAnswers() {
    return answers;
  }

  /**
   * Only a status of exactly zero counts as success, so any negative or positive code is a
   * failure.
   */
  public boolean isSuccess() {
    return status == 0;
  }

  public AppropriatenessItem(int status, String title, String description, int type, String[] options,
                             boolean[] answers, String message) {
    this.status = status;
    this.title = title;
    this.options = options;
    this.description = description;
    this.type = type;
    // The arrays are kept by reference, so the caller and this object see the same elements.
    this.answers = answers;
    this.message = message;
  }
}
