package ir.cylenia.madahweb;

public interface CallbackReciever {
    /**
     * Method signature for data receiving
     */
    void receiveData(String data);
}
