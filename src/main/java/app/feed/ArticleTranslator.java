/*
 * Translates one article in the background through the web service and reports the outcome to an
 * optional listener on the main thread. translate() sets a busy flag, so calls made while a task
 * is in flight are ignored until onPostExecute clears it. On success the article field is replaced
 * by the object the service returns, marked TRAD_DONE, and passed to onTranslated. On failure the
 * exception message goes to onError.
 */
package app.feed;

import android.os.AsyncTask;

import rss.digitutile.objet.Article;
import rss.digitutile.utils.RssWebService;

public class ArticleTranslator {
    /**
     * Set by translate and cleared at the very end of onPostExecute, so it is read and written on
     * the main thread.
     */
    boolean running = false;
    Article article;
    public RssWebService dataService;
    protected TranslationListener listener = null;

    public interface TranslationListener{
        void onTranslated(Article article);
        void onError(String reason);
    }

    public ArticleTranslator(RssWebService dataService, Article article){
        this.dataService = dataService;
        this.article = article;
    }

    public void setListener(TranslationListener listener) {
        this.listener = listener;
    }

    public void translate(){
        if (running){
            return;
        }
        running = true;
        TranslateTask task = new TranslateTask();
        task.execute();
    }



    private class TranslateTask extends AsyncTask<String, Void, String> {
        boolean failed = false;
        String errorMessage = "";

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The id is read from the current article, then the field is overwritten with the
                // returned object, so a later translate() call uses that new object's id.
                article = dataService.translateArticle(article.ID);
                article.TRAD_DONE = true;
            } catch (Exception erreur) {
                erreur.printStackTrace();
                errorMessage = erreur.getMessage();
                failed = true;
                return "";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // getMessage() can return null; replacing it with an empty string means onError
                // always receives a string.
                if (errorMessage == null) {
                    errorMessage = "";
                }

                if (failed) {
                   listener.onError(errorMessage);
                } else {
                    if (listener != null) {
                       listener.onTranslated(article);
                    }
                }
            } catch (Exception erreur) {
                erreur.printStackTrace();
            }
            // Cleared outside the try, so a listener that throws does not leave the translator
            // busy and ignoring every later translate().
            running = false;
        }

    }
}
