package libp.camera.ui.country;

/** An entry of an indexed list: the name it is sorted and grouped by. */
public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the pinyin of the name, which the list sorts by. */
    void setFieldPinyinIndexBy(String pinyin);
}
