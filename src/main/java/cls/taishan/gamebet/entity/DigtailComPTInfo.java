/*
 * Pairs a play type name with an integer that scales the bet count, as a simple holder with no
 * logic of its own.
 */
package cls.taishan.gamebet.entity;

public class DigtailComPTInfo {
    // 玩法名称
    private String playTypeName;
    // 倍率乘成
    private int extMulBetNum;

    public String getPlayTypeName() {
        return playTypeName;
    }

    public void setPlayTypeName(String playTypeName) {
        this.playTypeName = playTypeName;
    }

    public int getExtMulBetNum() {
        return extMulBetNum;
    }

    public void setExtMulBetNum(int extMulBetNum) {
        this.extMulBetNum = extMulBetNum;
    }
}
