package unnamed;

public interface Listener
{

  public void onStart();

  public void onEvent(Named event);

  public void onText(String message);

  public void onStop();

}
