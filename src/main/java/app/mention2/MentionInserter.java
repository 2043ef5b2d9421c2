/*
 * Takes finished mention text, such as "@Joanna", and puts it into the input.
 */
package app.mention2;

public interface MentionInserter {
    void insertMention(String mention);
}
