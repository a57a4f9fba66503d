/*
 * Interface whose only member is a constant, implicitly static and final, fixed to null.
 */
package lanvozo.cn.library.net;

public interface RequestUrlDataInterface {


    URLData urlData=null;
}
