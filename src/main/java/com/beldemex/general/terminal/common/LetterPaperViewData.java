/*
 * Class with no members; LetterPaperView declares a field of this type.
 */
package com.beldemex.general.terminal.common;

class LetterPaperViewData {
}
